/*
 * Callbacks that signal a login is needed or the prompt was dismissed.
 */
package com.calbeza.loginmodule

interface LoginPromptListener {

    fun onLoginRequired()
    fun onDismissed()

}
