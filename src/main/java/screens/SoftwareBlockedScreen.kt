/*
 * A popup component that fills the display and hosts a BlockedMessagePanel. It forwards its
 * translation key and info text to the panel. Set translationKey and softwareBlockedInfo before
 * onCreateChildren, because that is when they are copied into the panel.
 */
package screens

import android.content.Context
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager

class SoftwareBlockedScreen(context: Context) : ScaledViewGroup(context), PopupComponent {
    var translationKey: Int = 0
    var softwareBlockedInfo: String = ""
    /**
     * The popup appears without a positioned transition.
     */
    override val transitionType = PopupManager.PopupPosition.None

    val panel = BlockedMessagePanel(context)

    override fun onShown() {}

    override fun onDismissed() {}

    override fun onCreateChildren() {
        panel.apply {
            key = translationKey
            info = softwareBlockedInfo
        }

        // The callback copies the display's width and height onto this screen, so the popup stays
        // full size.
        DisplayState.register(this) { width = it.width; height = it.height }

        addChild(panel)
    }
}
