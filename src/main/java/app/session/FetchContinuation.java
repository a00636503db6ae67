/*
 * Keeps the resumed result and a label word, and re-enters ApiClient.postSdkMetrics. The
 * continuation is passed as the middle of three arguments.
 */
package app.session;

public final class FetchContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ApiClient owner;

    public FetchContinuation(ApiClient apiClient, V2.c_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.postSdkMetrics(null, this, null);
    }
}
