package com.calbeza.mainmodule.geolocation

import android.content.Context
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager

/**
 * Popup host that follows the display size. It contains a single GeoComplyPopupBody, which
 * dismisses this popup when OK is pressed.
 */
class GeoComplyPopupView(context: Context, title: String, body: String) : ScaledViewGroup(context), PopupComponent {

    private var content = GeoComplyPopupBody(context, title, body)

    override fun onCreateChildren() {
        // Keep the popup sized to the current display
        DisplayState.register(this) { metrics ->
            width = metrics.width
            height = metrics.height
        }

        addChild(content)
    }

    override fun onShown() {
    }

    override fun onDismissed() {
    }

    override fun getTransitionType(): PopupManager.PopupPosition {
        return PopupManager.PopupPosition.None
    }
}
