/*
 * Keeps the resumed result, a label word and a second ConnectionChecker2 reference, and re-enters
 * pingServer with four nulls and itself as the fifth argument.
 */
package app.session;

public final class ForwardContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ConnectionChecker2 owner;
    public ConnectionChecker2 first;

    public ForwardContinuation(ConnectionChecker2 connectionChecker2,
                        V2.c_2 continuation) {
        super(continuation);
        this.owner = connectionChecker2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 2 becomes -2147483646.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.pingServer(null, null, null, null,
                this);
    }
}
