/*
 * Keeps the resumed result and a label word, and re-enters ApiClient.postGps with two nulls and
 * itself.
 */
package app.session;

public final class StartContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ApiClient owner;

    public StartContinuation(ApiClient apiClient, T2.b_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 2 becomes -2147483646.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.postGps(null, null, this);
    }
}
