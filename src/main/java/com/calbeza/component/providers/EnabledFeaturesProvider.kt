package com.calbeza.component.providers

import com.calbeza.component.AppDepComponent

/**
 * The features switched on for the user's session, as the dynamic constants give them.
 */
class EnabledFeaturesProvider : s4.BaseComponentModule() {

    fun isFeatureEnabled(feature: Feature): Boolean =
        AppDepComponent.getComponentDep().dynamicConstantsInterface.isFeatureEnabled(feature)

    override fun isShutdownRequired() = false

    override fun shutdownProcess() {}

    override fun reInitialise() {}

    /**
     * A feature the session can have switched on.
     */
    enum class Feature
}
