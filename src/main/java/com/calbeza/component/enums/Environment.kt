package com.calbeza.component.enums

import com.calbeza.component.AppDepComponent

/**
 * The server environment the app works against.
 */
enum class Environment {
    Live;

    /**
     * Whether this is the environment of the dynamic constants, whatever its case.
     */
    fun isCurrentEnvironment(): Boolean =
        AppDepComponent.getComponentDep().dynamicConstantsInterface.environment.equals(name, ignoreCase = true)
}
