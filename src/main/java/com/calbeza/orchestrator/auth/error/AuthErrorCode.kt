package com.calbeza.orchestrator.auth.error

/**
 * The authentication library's own error codes, for errors of its authentication domain.
 */
enum class AuthErrorCode(val code: Int) {
    NetworkRequestError(1),
    LibraryNotInitialised(2),
    LoginNotAuthenticatedError(3),
    ExceededLoginAttemptsError(4),
    FingerprintLoginUnsuccessfulError(5),
    AuthMethodNotAllowedPin(6),
    AuthMethodNotAllowedTouch(7),
    AuthMethodNotAllowedKML(8),
    NoPinSetError(9),
    PinGenerationError(10),
    PinSetupValidationError(11),
    PinConfirmationFailedError(12),
    NotificationsMaxLimitReached(13),
    NotificationsCancelledError(14),
    NotificationsRequired(15),
}
