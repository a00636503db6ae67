/*
 * Lifecycle and display callbacks for a login dialog's host.
 */
package com.calbeza.loginmodule

interface LoginDialogListener {
    fun onStart()
    fun showLoginDialog(type: ListMode)
    fun close()
    fun onStop()
    fun onDestroyView()
}
