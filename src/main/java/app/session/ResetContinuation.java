/*
 * Keeps the resumed result and a label word, and re-enters ApiClient.postInitForce with two nulls
 * and itself.
 */
package app.session;

public final class ResetContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ApiClient owner;

    public ResetContinuation(ApiClient apiClient, V2.c_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.postInitForce(null, null, this);
    }
}
