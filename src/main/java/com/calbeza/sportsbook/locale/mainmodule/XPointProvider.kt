/*
 * Adapts XPointModule to ItemSource. getItems starts the module and registers it with AppDelegate.
 * clearSelection undoes both in reverse order.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.sportsbook.AppDelegate
import xpointmodule.XPointModule

internal class XPointProvider : ItemSource {

    private val xPointModule = XPointModule()

    override fun getItems(): List<BaseWebView> {
        xPointModule.start()
        AppDelegate.addDelegate(xPointModule)

        // Each web view stops delegating to the module and the list is cleared before
        // xPointModule.webViews is returned.
        xPointModule.webViews.onEach { it.removeDelegate(xPointModule) }.clear()
        return xPointModule.webViews
    }

    override fun getSelectedIndex(): Int? {
        // The selection index is the ordinal of the last state, and null until the module has
        // resolved.
        return if (xPointModule.resolved) xPointModule.lastState.ordinal else null
    }

    override fun clearSelection() {
        AppDelegate.removeDelegate(xPointModule)
        xPointModule.stop()
    }

    override fun setSelectionListener(callback: (Int?) -> Unit) {
        xPointModule.pendingCallback = callback
    }
}
