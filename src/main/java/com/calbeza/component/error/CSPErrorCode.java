/*
 * Maps numeric CSP error codes to enum constants through a SparseArray that is filled once in the
 * static initializer. get falls back to UNHANDLED_ERROR for codes it doesn't know. isCSPError
 * decides membership by comparing an error's domain string with ERROR_DOMAIN.
 */
package com.calbeza.component.error;

import kotlin.jvm.internal.Intrinsics;

import android.util.SparseArray;

import j8.ErrorInfo;

public enum  CSPErrorCode {
    /**
     * -1 is also the fallback result for any unknown code.
     */
    UNHANDLED_ERROR(-1),
    PARAMETER_VALIDATION_FAILED(1),
    UNAUTHENTICATED(2),
    SYSTEM_ERROR(3),
    UNABLE_TO_OBTAIN_BALANCE(4),
    USER_VALIDATION_FAILED(5),
    UNSUPPORTED_VERSION(6),
    REQUESTED_GAME_IS_UNAVAILABLE(7),
    CSP_SHOW_HOLDING_PAGE(99),
    USER_COUNTRY_LOCATION_RESTRICTED(50),
    ;

    private final int errorCode;

    CSPErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Filled in the static block, which runs after every constant has been constructed; every code
     * is distinct, so no entry overwrites another.
     */
    private static final SparseArray<CSPErrorCode> map;

    public static final boolean isCSPError(ErrorInfo error) {
        return Companion.isCSPError(error);
    }

    public static final CSPErrorCode get(int errorCode) {
        return Companion.get(errorCode);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion(){}

        public final String getErrorDomain() {
            return CSPErrorCode.ERROR_DOMAIN;
        }

        /**
         * For example, get(50) returns USER_COUNTRY_LOCATION_RESTRICTED, while get(8) finds
         * nothing and returns UNHANDLED_ERROR.
         */
        public final CSPErrorCode get(int errorCode) {
            CSPErrorCode result = map.get(errorCode);
            if(result == null) {
                result = UNHANDLED_ERROR;
            }
            return result;
        }

        public final boolean isCSPError(ErrorInfo error) {
            // areEqual tolerates a null domain, but error itself must be non-null.
            return Intrinsics.areEqual(CSPErrorCode.ERROR_DOMAIN, error.getErrorDomain());
        }

    }

    static {
        map = new SparseArray<>();
        for (CSPErrorCode code : CSPErrorCode.values()) {
            map.put(code.errorCode, code);
        }
    }

    /**
     * A compile-time constant, so it is usable in the companion even though it is declared last.
     */
    public static final String ERROR_DOMAIN = "com.calbeza.bet365APIErrorDomain";
}
