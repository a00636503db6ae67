package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.TouchView

/**
 * The main module's first popup layer, installed as PopupManager's root once the sports
 * configuration has arrived. Touches that begin here need no handling of their own.
 */
class StartupPopupLayer(context: Context) : TouchView(context) {
    override var touchesBegan: () -> Unit = {}
}
