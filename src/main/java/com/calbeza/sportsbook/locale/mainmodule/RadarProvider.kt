/*
 * Adapts RadarModule to ItemSource. getItems starts the module and registers it with AppDelegate.
 * clearSelection undoes both in reverse order.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppDelegate
import radarmodule.RadarModule

internal class RadarProvider : ItemSource {

    /**
     * Built with a null context if no activity is current.
     */
    private val radarModule = RadarModule(App.currentActivity?.applicationContext)

    override fun getItems(): List<BaseWebView> {
        radarModule.start()
        AppDelegate.addDelegate(radarModule)

        // Each item stops delegating to the module and the list is cleared before
        // radarModule.items is returned.
        radarModule.items.onEach { it.removeDelegate(radarModule) }.clear()
        return radarModule.items
    }

    override fun getSelectedIndex(): Int? {
        // Null until the module reports a value.
        return if (radarModule.hasValue) radarModule.selection.index else null
    }

    override fun clearSelection() {
        AppDelegate.removeDelegate(radarModule)
        radarModule.stop()
    }

    override fun setSelectionListener(callback: (Int?) -> Unit) {
        radarModule.callback = callback
    }
}
