package com.calbeza.component.components.webviews.oath

/**
 * The nav bar's OAuth login module.
 */
class NavOauthProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
