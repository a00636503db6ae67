/*
 * Events StartupScreen reports to its owner: domain loaded, retry, setup finished.
 */
package com.calbeza.startupmodule

interface StartupListener {
    fun onDomainLoaded()
    fun onRetryRequested()
    fun onSetupFinished()
}
