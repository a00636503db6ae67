/*
 * Lays out a login footer panel: a title, three text paragraphs and a help link in a stack layout,
 * plus an info icon that is placed by hand against the right edge. onCreateChildren builds the
 * stack, styles and adds the children, and registers for display-state changes, which cap the
 * panel width. Setting viewState binds text keys into the labels and the link. Taps on the icon or
 * link go to the delegate, and the link picks lost-login or contact-us from viewState's
 * destination.
 */
package login

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme
import kotlin.math.min

class LoginFooterView(context: Context) : LayoutHost(context) {

    // Stack layout margins
    private val topMargin: Float = 20f
    private val bottomMargin: Float = 8f
    private val leftMargin: Float = 10f
    /**
     * Also doubled in onDisplayStateChanged to keep a margin on each side under the width cap.
     */
    private val rightMargin: Float = 20f

    private val infoIcon: InfoIcon = InfoIcon(context)

    private val titleLabel: SimpleView = SimpleView(context)

    private val bodyLabel: StyledLabel = StyledLabel(context)

    private val contactLabel: StyledLabel = StyledLabel(context)

    private val footerLabel: StyledLabel = StyledLabel(context)

    internal val helpButton: HyperlinkTextView = HyperlinkTextView(context)

    /**
     * Receives icon and link taps; while null, taps are dropped.
     */
    var delegate: LoginDelegate? = null

    override fun onCreateChildren() {
        markNeedsLayout()

        layout = createStackLayout(leftMargin, topMargin, rightMargin, bottomMargin)

        // The listener keeps this view's width in step with the display metrics.
        DisplayState.register(this) { onDisplayStateChanged(it) }

        // Positioned manually in onRemeasure instead of by the stack layout
        infoIcon.includeInLayout = false

        infoIcon.tapHandler = { onInfoIconTapped(it) }

        // The four labels span the full width and grow to fit their text height, while the help
        // link sizes to its text in both directions.
        titleLabel.percentWidth = ScreenMetrics.fullWidthPercent
        bodyLabel.percentWidth = ScreenMetrics.fullWidthPercent
        contactLabel.percentWidth = ScreenMetrics.fullWidthPercent
        footerLabel.percentWidth = ScreenMetrics.fullWidthPercent
        helpButton.autosizeToTextWidth = true
        titleLabel.autosizeToTextHeight = true
        bodyLabel.autosizeToTextHeight = true
        contactLabel.autosizeToTextHeight = true
        footerLabel.autosizeToTextHeight = true
        helpButton.autosizeToTextHeight = true
        titleLabel.textFormat = TextStyles.boldTitleNatural
        bodyLabel.textFormat = TextStyles.labelLeft
        contactLabel.textFormat = TextStyles.labelLeft
        footerLabel.textFormat = TextStyles.labelLeft
        helpButton.textFormat = TextStyles.boldLabelRight

        addChild(titleLabel)
        addChild(bodyLabel)
        addChild(contactLabel)
        addChild(footerLabel)
        addChild(helpButton)
        addChild(infoIcon)
    }

    override fun onRemeasure() {
        // super.onRemeasure runs first so width is settled before the icon's x is taken from it; a
        // width of 340 and an icon width of 45 give x = 295.
        super.onRemeasure()
        // Right-align the icon to the container edge
        infoIcon.x = width - infoIcon.width
    }

    override fun drawContent(rect: ScaledRect, g: CanvasRenderer) {
        // Paints the theme background over the whole draw rect.
        g.fillRect(rect, Theme.backgroundColor())
    }

    var viewState: ErrorMessageView.PopoverViewState? = null
        set(state) {
            // titleKey is read from the incoming state and the other keys from field, which holds
            // that same object after this assignment. A null key leaves that label's earlier
            // binding in place, and a null state binds nothing but still sets the link handler.
            field = state
            state?.titleKey?.let { titleLabel.bindKey(it, ModuleName.LoginModule) }
            field?.paragraphKey1?.let { bodyLabel.bindKey(it, ModuleName.LoginModule) }
            field?.paragraphKey2?.let { contactLabel.bindKey(it, ModuleName.LoginModule) }
            field?.paragraphKey3?.let { footerLabel.bindKey(it, ModuleName.LoginModule) }
            // Reassigned on every set and replaces any earlier handler; the destination is read
            // from viewState when the tap happens, not when the handler is set.
            helpButton.onHyperlinkTapped = { onDestinationTapped() }
            field?.buttonTextKey?.let { helpButton.bindKey(it, ModuleName.LoginModule) }
        }

    private fun onInfoIconTapped(e: TapEvent) {
        // The tap event is not used; only the delegate call matters.
        delegate?.onInfoIconTapped()
    }

    private fun onDestinationTapped() {
        // With no state or no destination, a tap on the link does nothing.
        val destination = viewState?.destination ?: return
        when (destination) {
            ErrorMessageView.Destination.LOST_LOGIN -> delegate?.showLostLogin()
            ErrorMessageView.Destination.CONTACT_US -> delegate?.showContactUs()
        }
    }

    // Caps the width at 360 while keeping a margin on both sides
    private fun onDisplayStateChanged(metrics: LayoutMetrics) {
        // rightMargin counts for both sides: a 400-wide display gives min(360, 360) = 360, and a
        // 300-wide one gives 260.
        width = min(360f, metrics.width - (this.rightMargin * 2))
    }
}
