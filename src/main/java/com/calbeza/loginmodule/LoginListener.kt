/*
 * Login lifecycle callbacks, each with an empty default, so implementers override only what they
 * need.
 */
package com.calbeza.loginmodule

interface LoginListener {
    fun onLoginStarted() {}

    fun onLoginCancelled() {}

    fun onLoginCompleted() {}

    fun onLoginTypeChanged(newLoginType: LoginType) {}
}
