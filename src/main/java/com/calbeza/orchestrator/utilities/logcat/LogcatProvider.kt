package com.calbeza.orchestrator.utilities.logcat

import com.calbeza.component.AppDepComponent
import com.calbeza.component.providers.HardcodedFeaturesProvider

object LogcatProvider {
    /**
     * Logcat features, switched on by the application features of the build.
     */
    enum class Features : HardcodedFeaturesProvider.ApplicationFeature {
        SplunkLogcatLogger;

        fun isEnabled(): Boolean = AppDepComponent.getComponentDep().isFeatureEnabled(this)
    }
}
