/*
 * Callbacks for passcode entry, keypad clearing, reset, hiding and exceeded attempts.
 */
package com.calbeza.loginmodule

interface PasscodeInputListener {
    fun onPasscodeEntered(passcode: String)
    fun onKeypadCleared()
    fun onKeypadReset()
    fun onAttemptsExceeded()
    fun onKeypadHidden()
}
