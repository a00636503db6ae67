package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.TouchView

/**
 * The main module's second popup layer, handed to PopupManager as its dimmer: hidden while
 * empty, shown again when a popup is added to it.
 */
class InitialPopupLayer(context: Context) : TouchView(context) {
    override var touchesBegan: () -> Unit = {}
}
