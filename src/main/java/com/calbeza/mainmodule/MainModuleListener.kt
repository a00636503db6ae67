package com.calbeza.mainmodule

/**
 * Told by MainModule when the splash screen can go: on close, on an invalid version and when
 * startup is blocked.
 */
interface MainModuleListener {
    fun dismissSplash()
}
