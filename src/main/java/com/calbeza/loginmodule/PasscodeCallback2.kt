/*
 * Declares two callbacks, one for a confirmation and one for a dismissal.
 */
package com.calbeza.loginmodule

interface PasscodeCallback2 {
    fun onConfirmed()
    fun onDismissed()
}
