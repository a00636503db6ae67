package com.calbeza.gen6.data

import java.io.IOException

interface SportsConfigDelegate {
    /**
     * Called by SportsConfiguration when the sports configuration has been received/parsed
     */
    @Throws(IOException::class)
    fun onConfigReceived(flashVars: FlashVars)

    /**
     * Called at the start of reload, before the new configuration is requested.
     */
    fun onReload() {}
}
