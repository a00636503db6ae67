/*
 * Builds a table indexed by CheckResponseStatus ordinal that maps ALLOWED to 1 and DENIED to 2,
 * leaving every other constant at 0.
 */
package app.session;

import tech.solnovia.sdk.CheckResponseStatus;

public abstract class CheckStatusMapping {
    public static final int[] $SwitchMap$tech$xpoint$sdk$CheckResponseStatus;

    static {
        int[] statuses = new int[CheckResponseStatus.values().length];
        // Each store has its own try, so a NoSuchFieldError for one constant still lets the other
        // be mapped.
        try {
            statuses[CheckResponseStatus.ALLOWED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statuses[CheckResponseStatus.DENIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$tech$xpoint$sdk$CheckResponseStatus = statuses;
    }
}
