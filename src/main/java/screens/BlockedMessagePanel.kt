/*
 * Builds the content of a blocked-software popup. It stacks a title, a body text and an OK row,
 * and the title and body are bound to localized strings through the numeric key. The body may
 * contain a {0} placeholder, which is filled from info. Both key and info must be set before
 * onCreateChildren runs, because that method builds the binding keys; SoftwareBlockedScreen sets
 * them in its own onCreateChildren. The OK row reaches back through okPanel.content to call
 * tryDismiss.
 */
package screens

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class BlockedMessagePanel(context: Context) : LayoutHost(context) {
    companion object {
        /**
         * Both formats are built lazily on first use and shared by every panel instance.
         */
        val TITLE_FORMAT: Lazy<TextStyle2> = lazy {
            TextStyle2(TextStyle.getNormal(14f), Theme.titleTextColor(), Gravity.center, TextOverflow.byWordWrapping)
        }
        val BODY_FORMAT: Lazy<TextStyle2> = lazy {
            TextStyle2(TextStyle.getNormal(12f), Theme.bodyTextColor(), Gravity.center, TextOverflow.byWordWrapping, 3f)
        }
    }

    val titleText: StyledLabel = StyledLabel(context)
    val bodyText: StyledLabel = StyledLabel(context)
    val okPanel = OkDialogPanel(context)

    val layoutHost = LayoutHost(context)

    var key = 0
    var info: String? = null


    override fun onCreateChildren() {
        width = 325f
        // This back-reference lets a tap on the OK row dismiss the popup through tryDismiss.
        okPanel.content = this
        // The stack places the children top to bottom in the order they are added. After each
        // layout pass, the alignment helper is applied to bodyText and okPanel; the title sits
        // inside layoutHost instead.
        layout = createStackLayout(15f,25f,10f,10f).withAfterLayout {
            ScaledViewGroup.alignments.centerVertically(this, bodyText)
            ScaledViewGroup.alignments.centerVertically(this, okPanel)
        }


        layoutHost.apply {
            layout = createStackLayout(topMargin = 15f, verticalMargin = 15f, bottomMargin = 15f)
            // layoutHost spans the full width and has a fixed height of 150, which reserves space
            // above the body for the title.
            percentWidth = ScreenMetrics.fullWidthPercent
            height = 150f
        }

        titleText.apply {
            width = 285f
            autosizeToTextHeight = true
            // With key 5 the lookup keys are "5title" and "5body".
            bindKey(key.toString() + "title", ModuleName.XPointModule)
            textFormat = TITLE_FORMAT.value
        }

        bodyText.apply {
            // 20 + 285 + 20 equals the panel width of 325, so together with x = 20 the body keeps
            // an equal margin on each side.
            width = 285f
            autosizeToTextHeight = true
            // The lambda reads info each time the binding calls it, not when this line runs. The
            // text is unchanged while info is null.
            bindLocalized(key.toString() + "body", ModuleName.XPointModule) { text ->
                info?.let { text.replace("{0}", it) } ?: text
            }

            textFormat = BODY_FORMAT.value
            x = 20f
        }

        // This sets the stack order as title area, body, then the OK row.
        layoutHost.addChild(titleText)
        addChild(layoutHost)
        addChild(bodyText)
        addChild(okPanel)

    }

    /**
     * Takes down the popup this panel is shown in; outside a SoftwareBlockedScreen nothing happens.
     */
    fun tryDismiss() {
        PopupManager.removePopup((parent as? SoftwareBlockedScreen) ?: return)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.dialogColor(), cornerRadius = 2f)

    }

}
