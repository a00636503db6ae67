/*
 * Keeps the resumed result, a label word and an ErrorInfo, and re-enters
 * ApiClient.fetchCheckStatus with two nulls and itself.
 */
package app.session;

public final class StateContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ApiClient owner;
    public ErrorInfo state;

    public StateContinuation(ApiClient apiClient, V2.c_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.fetchCheckStatus(null, null, this);
    }
}
