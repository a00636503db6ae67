/*
 * Fingerprint outcomes travel through message bundles as ordinals, so reordering constants changes
 * what stored values mean.
 */
package com.calbeza.orchestrator.auth.login.fingerprint;

import ja.AuthStatus;

public enum FingerprintStatus implements AuthStatus {
    AUTH_FAILED,
    AUTH_SUCCEEDED,
    ERROR_LOCKOUT,
    DISMISS,
    CANCEL,
    SETUP_CONTINUE,
    SETUP_FINISHED,
    SETUP_SUCCESS,
    UNSUCCESSFUL,
    NOT_AVAILABLE,
    OFFER;

    /**
     * For example, 4 gives CANCEL. Values outside 0 to 10 throw ArrayIndexOutOfBoundsException.
     */
    public static FingerprintStatus getStatus(final int ordinal) {
        return values()[ordinal];
    }
}
