package app.modal

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import theme.Theme

class ModalActionButton(
    context: Context,
    modal: ModalDialog,
    private val mlKey: MlKey,
    private val style: ButtonStyle = ButtonStyle.CONFIRM,
    private val autodismiss: Boolean = true,
    private val action: (() -> Unit)? = null,
) : ScaledViewGroup(context) {

    enum class ButtonStyle { CONFIRM, CANCEL }

    private val label = SimpleView(context)

    /**
     * The handler holds both this button and the modal it belongs to.
     */
    override var tapHandler: ((event: TapEvent) -> Unit)? = { event -> onTap(this, modal, event) }

    override fun onCreateChildren() {
        makeTransparent()
        percentWidth = ScreenMetrics.fullWidthPercent
        // Height is set to 45 here and again in onRemeasure so the label always matches the
        // button.
        height = 45f
        mlKey.applyTo(label)
        when (style) {
            ButtonStyle.CONFIRM -> label.textFormat = confirmFormat
            ButtonStyle.CANCEL -> label.textFormat = cancelFormat
        }
        label.percentWidth = ScreenMetrics.fullWidthPercent
        addChild(label)
    }

    override fun onRemeasure() {
        label.width = width
        label.height = 45f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        when (style) {
            ButtonStyle.CONFIRM -> graphics.fillRoundRect(rect, Theme.confirmBackgroundColor(), 3f)
            // Cancel buttons draw no background; only their label shows.
            ButtonStyle.CANCEL -> { }
        }
    }

    companion object {
        /**
         * Colors are read from Theme once, when the companion initialises, and shared by every
         * button.
         */
        private val confirmFormat = TextStyle2(TextStyle.getBold(15f), Theme.confirmTextColor(), Gravity.center)
        private val cancelFormat = TextStyle2(TextStyle.getBold(15f), Theme.cancelTextColor(), Gravity.center)

        @JvmStatic
        fun onTap(button: ModalActionButton, modal: ModalDialog, event: TapEvent) {
            button.handleTap(modal, event)
        }
    }

    private fun handleTap(modal: ModalDialog, event: TapEvent) {
        // Order matters: the custom action runs first, then the optional dismiss, then the
        // delegate is notified.
        val behavior = action; if (behavior != null) behavior()
        if (autodismiss) PopupManager.removePopup(modal)
        modal.delegate?.onButtonTapped(this)
    }
}
