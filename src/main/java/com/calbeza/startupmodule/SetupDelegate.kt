/*
 * Callbacks a setup page sends to StartupScreen: dismissal, retry, fallback.
 */
package com.calbeza.startupmodule

interface SetupDelegate {
    fun onItemDismissed()
    fun onRetryTapped()
    fun scheduleFallback()
}
