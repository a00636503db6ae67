/*
 * Shows a popup card 310 units wide that stacks an optional title, an optional body, any added
 * content views and any action buttons, in that order, over a rounded background. showMlMessage
 * and addContent only queue views in lists, and onCreateChildren turns those lists into children,
 * so the dialog must be filled before that runs. It is shown through PopupManager by animateIn or
 * animateWithPriority and removed by animateOut, by an auto-dismissing button, or in onDismissed.
 * When it is not vertically centred, onRemeasure registers a DisplayState observer that centres it
 * horizontally and installs an insets listener on the decor view. onDetachedFromWindow clears
 * both.
 */
package app.modal

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.PopupPriority
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.sportsbook.App
import theme.Theme

class ModalDialog(
    context: Context,
    private val mlTitle: MlKey? = null,
    private val mlBody: MlKey? = null,
    private val isVerticallyCentered: Boolean = true,
) : LayoutHost(context), PopupComponent {

    /**
     * ModalActionButton calls this after each tap, once the button's action and any dismissal have
     * run.
     */
    var delegate: ModalActionListener? = null

    /**
     * The title and body flags are set only in onCreateChildren, from whether mlTitle and mlBody
     * were given.
     */
    private var hasTitle = false
    private var hasBody = false
    private val titleView = StyledLabel(context)
    private val bodyView = StyledLabel(context)
    private val contentItems = mutableListOf<ScaledViewGroup>()
    private val actionButtons = mutableListOf<ModalActionButton>()
    /**
     * Gates the popup removal and keyboard hiding in onDismissed; it starts as true.
     */
    private var keyboardActive = true

    override fun onCreateChildren() {
        // Each let block sets its flag and binds the key's text to its label.
        mlTitle?.let { hasTitle = true; it.applyTo(titleView) }
        mlBody?.let { hasBody = true; it.applyTo(bodyView) }
        // The stack layout places children in the order they are added below.
        layout = createStackLayout(10f, 20f, 10f, 10f)
        // The width is fixed, and onRemeasure subtracts horizontalPadding from it for the text
        // labels.
        width = 310f

        if (hasTitle) {
            titleView.textFormat = titleFormat
            // Autosizing lets long localized text grow the label's height instead of being clipped
            // to a fixed box.
            titleView.autosizeToTextHeight = true
            addChild(titleView)
        }
        if (hasBody) {
            bodyView.textFormat = bodyFormat
            bodyView.autosizeToTextHeight = true
            addChild(bodyView)
        }
        for (item in contentItems) {
            // Each queued content item is stretched to full width before it is added.
            item.percentWidth = ScreenMetrics.fullWidthPercent
            addChild(item)
        }
        for (button in actionButtons) {
            addChild(button)
        }
    }

    override fun onShown() {
    }

    override val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.Centered

    override fun onRemeasure() {
        super.onRemeasure()
        // With the fixed width of 310 and padding of 40, the title and body are 270 wide.
        titleView.width = width - horizontalPadding
        bodyView.width = width - horizontalPadding
        val rawParent = superview
        val parentView: ScaledViewGroup? = rawParent as? ScaledViewGroup
        if (parentView != null) {
            if (isVerticallyCentered) {
                // The parent is moved up by its own screen y. For example, a screen y of 24 sets
                // parentView.y to -24, and a screen y of 0 leaves it in place.
                val overflow = parentView.getScreenPoint().y
                if (overflow != 0f) {
                    parentView.y = -overflow
                }
            } else {
                // This branch runs on every remeasure of a dialog that is not centred.
                scheduleLayoutUpdate()
            }
        }
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.borderColor(), 2f)
    }

    /**
     * Adds an action button labelled with the text for [mlKey]. Optionally has a custom action that
     * runs when the button is tapped. Action buttons are [ScaledViewGroup] that can have their own views and background.
     * @param mlKey The key in the ml file to display text for
     * @param style The style of the button
     * @param autoDismiss setting this to false prevents dismiss on click
     * @param action Behaviour lambda run on tap
     */
    fun showMlMessage(
        mlKey: MlKey,
        style: ModalActionButton.ButtonStyle = ModalActionButton.ButtonStyle.CONFIRM,
        autoDismiss: Boolean = true,
        action: (() -> Unit)? = null,
    ) {
        val button = ModalActionButton(context, this, mlKey, style, autoDismiss, action)
        actionButtons.add(button)
    }

    fun addContent(content: ScaledViewGroup) {
        contentItems.add(content)
    }

    fun animateIn(transitionTime: Float = 0.2f) {
        // Unlike animateWithPriority, this adds the popup without a darkwash or a priority.
        PopupManager.addPopup(this, transitionTime)
    }

    fun animateOut(transitionTime: Float = 0.2f) {
        PopupManager.removePopup(this, transitionTime)
    }

    fun animateWithPriority(transitionTime: Float = 0.2f, root: ScaledViewGroup? = null, priority: PopupPriority = PopupPriority.LOW) {
        // The darkwash variant passes the priority and an optional root on to PopupManager.
        PopupManager.addPopupWithDarkwash(this, transitionTime, priority, root)
    }

    // Runs onLayoutRequested for this modal now and on each later layout change.
    private fun scheduleLayoutUpdate() {
        DisplayState.register(this) { metrics -> onLayoutRequested(this, metrics) }
    }

    override fun onDismissed() {
        if (keyboardActive) {
            // The popup is removed and the soft keyboard is hidden using this view's window token,
            // with no extra hide flags.
            PopupManager.removePopup(this)
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    // However the modal closes, the decor view's insets listener and the layout observer let it go.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only dialogs that are not centred registered the observer and insets listener in
        // onRemeasure, so only they clear them here.
        if (!isVerticallyCentered) {
            App.currentActivity?.window?.decorView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
            DisplayState.unregister(this)
        }
    }

    companion object {
        private const val horizontalPadding = 40f

        private val titleFormat = TextStyle2(TextStyle.getBold(15f), Theme.textColor(), Gravity.center)
        private val bodyFormat = TextStyle2(TextStyle.getNormal(13f), Theme.textColor(), Gravity.center)

        @JvmStatic
        fun applyInsetsListener(view: View, modal: ModalDialog, contentView: View, insets: WindowInsetsCompat) {
            adjustForInsets(view, modal, contentView, insets)
        }

        @JvmStatic
        fun onLayoutRequested(modal: ModalDialog, metrics: LayoutMetrics) {
            // This is the DisplayState callback registered in scheduleLayoutUpdate, and also the
            // handler for ActionDispatcher kind 0.
            layoutOnShow(modal, metrics)
        }

        private fun layoutOnShow(modal: ModalDialog, metrics: LayoutMetrics) {
            // The popup root is reset to y 0 before the modal is positioned.
            PopupManager.setRootY(0f)
            val activity = App.currentActivity
            if (activity != null) {
                val window = activity.window
                if (window != null) {
                    val contentView = window.decorView
                    if (contentView != null) {
                        // setOnApplyWindowInsetsListener keeps one listener per view, so this
                        // replaces any listener already on the decor view.
                        ViewCompat.setOnApplyWindowInsetsListener(contentView, InsetsListener(contentView, modal))
                    }
                }
            }
            val screenWidth = metrics.width
            val modalWidth = modal.width
            // Centres the modal horizontally; for example, a screen width of 400 and a modal width
            // of 310 give x = 45.
            modal.x = (screenWidth - modalWidth) / 2
        }

        private fun adjustForInsets(view: View, modal: ModalDialog, contentView: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val screenHeight = view.height
            val edgeInsets = insets.getInsets(8).bottom
            val keyboardTop = screenHeight - insets.getInsets(2).bottom.toFloat()
            // visibleFraction is 1 - bottom(8) / (height - bottom(2)). For example, a height of
            // 2000, bottom(2) of 100 and bottom(8) of 760 give 1 - 760 / 1900 = 0.6. When
            // keyboardTop is below 1, the fraction is set to 1, which avoids a zero or negative
            // divisor.
            val visibleFraction = if (keyboardTop < 1f) 1f else 1 - (edgeInsets / keyboardTop)
            // A fraction of exactly 1, meaning bottom(8) is zero, re-centres the modal vertically
            // in its parent instead of scaling it.
            if (visibleFraction == 1f) {
                val superview = modal.superview
                val parentView = superview as? ScaledViewGroup
                if (parentView != null) ScaledViewGroup.Companion.alignments.centerVertically(parentView, modal)
            } else {
                val fraction = visibleFraction
                // The current y is scaled, not a stored original; for example, a y of 300 with a
                // fraction of 0.6 becomes 180.
                modal.y *= fraction
            }
            // The insets are passed on unchanged.
            return insets
        }
    }
}
