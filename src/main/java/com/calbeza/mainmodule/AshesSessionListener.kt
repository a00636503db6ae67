/*
 * Registers itself for sports configuration events when it is constructed and passes the current
 * environment name to the interceptor each time a configuration arrives. It ignores reloads.
 */
package com.calbeza.mainmodule

import com.calbeza.ashes.AshesInterceptor
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate

class AshesSessionListener(ashesInterceptor: AshesInterceptor) : SportsConfigDelegate {
    var ashesInterceptor = ashesInterceptor

    init {
        AppState.metrics.sportsConfiguration.addDelegate(this)
    }

    override fun onConfigReceived(flashVars: FlashVars) {
        ashesInterceptor.setEnvironment(AppState.environmentName)
    }

    override fun onReload() {

    }
}
