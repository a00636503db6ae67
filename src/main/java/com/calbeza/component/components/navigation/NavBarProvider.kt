package com.calbeza.component.components.navigation

/**
 * The bottom nav bar module.
 */
class NavBarProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
