package screens

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.util.ModuleName
import theme.Theme

/**
 * A fixed 305 by 50 OK row. Its label is centered in onRemeasure, and a tap anywhere on the row
 * asks the owning BlockedMessagePanel to dismiss its popup. The content property must be assigned
 * for taps to have any effect; BlockedMessagePanel assigns it in its onCreateChildren.
 */
class OkDialogPanel(context: Context) : ScaledViewGroup(context) {
    companion object {
        val TEXT_FORMAT: Lazy<TextStyle2> = lazy {
            TextStyle2(TextStyle.getNormal(15f), Theme.buttonTextColor(), Gravity.center, TextOverflow.byWordWrapping)
        }
    }


    val okButton = SimpleView(context)
    var content: BlockedMessagePanel? = null

    /**
     * The handler belongs to the whole row, not just the label. While content is null, a tap does
     * nothing.
     */
    override var tapHandler: ((TapEvent) -> Unit)? = {
        content?.tryDismiss()
    }


    override fun onCreateChildren() {
        makeTransparent()
        height = 50f
        width = 305f

        okButton.apply {
            autosizeToTextWidth = true
            autosizeToTextHeight = true
            textFormat = TEXT_FORMAT.value
            bindKey("ok", ModuleName.XPointModule)
        }?.let {
            addChild(it)
        }
    }


    override fun onRemeasure() {

        // With a row height of 50 and a text height of 20, y becomes 15. The same arithmetic
        // centers the label horizontally.
        okButton.y = (height - okButton.textStyle.height) / 2
        okButton.x = (width - okButton.textStyle.width) / 2
    }



    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.panelColor(), cornerRadius = 2f)
    }
}
