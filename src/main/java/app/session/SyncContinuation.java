/*
 * Keeps the resumed result, a label word and a SessionChecker reference, and re-enters the static
 * SessionChecker.pushMetrics with its owner and itself.
 */
package app.session;

public final class SyncContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final SessionChecker owner;
    public SessionChecker first;

    public SyncContinuation(SessionChecker sessionChecker, V2.c_2 continuation) {
        super(continuation);
        this.owner = sessionChecker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return SessionChecker.pushMetrics(this.owner, this);
    }
}
