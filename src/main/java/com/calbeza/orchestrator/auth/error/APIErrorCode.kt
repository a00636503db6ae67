package com.calbeza.orchestrator.auth.error

/**
 * Codes of the API errors ({"C": code, "D": description}) the library handles itself.
 */
enum class APIErrorCode(val errorCode: Int) {
    UnauthenticatedError(1),
    ValidationError(2),
}
