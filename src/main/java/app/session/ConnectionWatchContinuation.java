/*
 * Holds the resumed result, a label word, an offset and a connection for
 * SessionChecker2.pingAndReport, and re-enters that static method with itself.
 */
package app.session;

import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc;

public final class ConnectionWatchContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final SessionChecker2 owner;
    public long offset;
    public blwoharemnnhlolkcakxxbc connection;

    public ConnectionWatchContinuation(SessionChecker2 sessionChecker2, T2.b_2 continuation) {
        super(continuation);
        this.owner = sessionChecker2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: a labelBits of 2 becomes -2147483646.
        this.labelBits |= Integer.MIN_VALUE;
        return SessionChecker2.pingAndReport(this.owner, null, this);
    }
}
