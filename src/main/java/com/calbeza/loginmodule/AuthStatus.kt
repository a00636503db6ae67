/*
 * Two authentication outcomes, each paired with the string kept in value.
 */
package com.calbeza.loginmodule

enum class AuthStatus(val value: String) {
    STATUS_NOT_AUTHENTICATED("NotAuthenticated"),
    STATUS_LOGIN_FAILED("loginfailed")
}
