package com.calbeza.orchestrator.auth

object AuthenticationConstants {
    /**
     * The ways a user can log in.
     */
    enum class AuthMethods {
        Pin,
        Touch,
        Fingerprint,
        AutoLogin,
    }
}
