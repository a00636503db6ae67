/*
 * Lays out a title label and an optional 16 by 16 info icon side by side in a horizontal row
 * inside a stack. The flag setter adds the icon to the row when switched on. onRemeasure shrinks
 * the label so label plus icon fit the view's width.
 */
package login

import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.ModuleName
import kotlin.math.min

/**
 * A title label with an optional info button shown beside it.
 */
class InfoButtonView(context: Context) : LayoutHost(context) {
    private val iconSpacing = 8f
    private val iconContainer = LayoutHost(context)
    private val infoText = StyledLabel(context, 0)

    /**
     * An unchanged value returns early, so switching it on twice doesn't add the button twice.
     */
    var shouldShowInfoButton: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (value) {
                iconContainer.addChild(infoButton)
            } else {
                infoButton.layoutChildren()
            }
            scheduleLayout()
        }

    val infoButton = PooledBitmapView(context)

    override fun onCreateChildren() {
        layout = createStackLayout()
        iconContainer.layout = horizontalStack(iconSpacing)
        addChild(iconContainer)

        infoText.textFormat = TextStyles.smallDetailCenter
        infoText.autosizeToTextHeight = true

        infoButton.width = 16f
        infoButton.height = 16f
        infoButton.name = "loginmodule/Info.png"

        iconContainer.addChild(infoText)
        // Covers the flag being switched on before the children were created.
        if (shouldShowInfoButton) {
            iconContainer.addChild(infoButton)
        }
    }

    override fun onRemeasure() {
        super.onRemeasure()
        // Reserves room for the icon plus spacing only when it is shown.
        val iconSize = if (shouldShowInfoButton) infoButton.width + iconSpacing else 0f

        // For example, with a width of 200, an icon shown and natural text width 250, iconSize is
        // 24 and the label gets 176. The row is then 200 wide.
        val labelTextWidth = min(infoText.textStyle.width.toFloat(), width - iconSize)

        infoText.width = labelTextWidth
        iconContainer.width = infoText.width + iconSize
    }

    fun setMessageKey(key: String, moduleName: ModuleName) {
        infoText.bindKey(key, moduleName)
    }
}
