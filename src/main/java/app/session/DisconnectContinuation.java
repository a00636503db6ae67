/*
 * Holds the resumed result, a label word and a connection, and re-enters
 * SessionChecker2.runSessionCycle with a null first argument and itself.
 */
package app.session;

import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc;

public final class DisconnectContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final SessionChecker2 owner;
    public blwoharemnnhlolkcakxxbc connection;

    public DisconnectContinuation(SessionChecker2 sessionChecker2, V2.c_2 continuation) {
        super(continuation);
        this.owner = sessionChecker2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit, so a labelBits of 3 becomes -2147483645.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.runSessionCycle(null, this);
    }
}
