/*
 * Holds the resumed result, a label word and a connection for SessionChecker2.sendMetrics, and
 * re-enters that static method when resumed.
 */
package app.session;

import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc;

public final class ConnectionContinuation2 extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final SessionChecker2 owner;
    public blwoharemnnhlolkcakxxbc connection;

    public ConnectionContinuation2(SessionChecker2 sessionChecker2, T2.b_2 continuation) {
        super(continuation);
        this.owner = sessionChecker2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: a labelBits of 1 becomes 1 | 0x80000000, which is -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return SessionChecker2.sendMetrics(this.owner, null, this);
    }
}
