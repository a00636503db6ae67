/*
 * Keeps the resumed result and a label word, and re-enters ConnectionChecker2.checkConnection with
 * a null first argument and itself.
 */
package app.session;

public final class ReadContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final ConnectionChecker2 owner;

    public ReadContinuation(ConnectionChecker2 connectionChecker2, T2.b_2 continuation) {
        super(continuation);
        this.owner = connectionChecker2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 2 becomes -2147483646.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.checkConnection(null, this);
    }
}
