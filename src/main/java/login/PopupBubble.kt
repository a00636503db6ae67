/*
 * An overlay, sized from DisplayState metrics, showing a LoginFooterView bubble with an arrow
 * pointing up at a source view. attachToSource hands the bubble its view state, stores the source,
 * and adds the overlay to the source's nearest HomeView ancestor. Every size or source change
 * calls refreshLayout, which installs a one-shot post-layout hook, so positions are computed after
 * the bubble has laid itself out. Any tap on the overlay asks the delegate to retry.
 */
package login

import android.content.Context
import android.graphics.RectF
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.sportsbook.HomeView
import kotlin.math.max
import kotlin.math.min
import theme.Theme

class PopupBubble(context: Context) : LayoutHost(context) {

    private val arrow = ArrowView(context)
    private val bubble = LoginFooterView(context)

    var delegate: LoginDelegate?
        get() = bubble.delegate
        set(value) { bubble.delegate = value }

    var source: ScaledViewGroup? = null
        set(value) { field = value; refreshLayout() }

    override fun onCreateChildren() {
        makeTransparent()
        addChild(arrow)
        addChild(bubble)
        DisplayState.register(this) { onSizeChanged(it) }
        tapHandler = ::onTapEvent
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) =
        graphics.fillRect(rect, Theme.backgroundColor())

    fun attachToSource(source: ScaledViewGroup, viewState: ErrorMessageView.PopoverViewState) {
        bubble.viewState = viewState
        this.source = source
        (source.findHostPopup() ?: return).addChild(this)
    }

    // Frame of the view in this popup's coordinates, summed up through its superviews
    private fun ScaledViewGroup.toRectInRoot(): RectF {
        var x = 0f; var y = 0f
        var w: ScaledViewGroup? = this
        // The walk stops at this popup or when the parent is not a ScaledViewGroup; the size used
        // is the view's own width and height.
        while (w != null && w != this@PopupBubble) {
            x += w.x; y += w.y; w = w.superview as? ScaledViewGroup
        }
        return RectF(x, y, x + width, y + height)
    }

    private fun ScaledViewGroup.findHostPopup(): HomeView? {
        var v: ScaledViewGroup? = this
        while (v != null) {
            if (v is HomeView) return v
            v = v.superview as? ScaledViewGroup
        }
        return null
    }

    private fun onSizeChanged(metrics: LayoutMetrics) {
        width = metrics.width
        height = metrics.height
        refreshLayout()
    }

    fun refreshLayout() {
        bubble.postLayout = { onLayoutPass() }
        arrow.refresh()
        bubble.scheduleLayout()
    }

    private fun onTapEvent(tapPoint: TapEvent) {
        delegate?.onRetryRequested()
    }

    private fun onLayoutPass() {
        // Cleared first so the hook runs once per refreshLayout.
        bubble.postLayout = null
        val source = this.source ?: return

        val sourceFrame = source.toRectInRoot()

        arrow.y = sourceFrame.bottom
        arrow.x = sourceFrame.centerX() - (arrow.width * 0.5f)

        bubble.y = arrow.y + arrow.height

        val xMin = 0f
        val xMax = width - bubble.width
        // Centres the bubble with a floor of 0. Width 400 and a bubble 200 wide give xMax 200 and
        // x 100; a bubble 450 wide gives xMax -50 and x 0.
        val xClamped = max(xMin, min(xMax * 0.5f, xMax))
        bubble.x = xClamped

        val arrowMidx = arrow.x + arrow.width * 0.5f
        val bubbleMidx = bubble.x + bubble.width

        // Pull the bubble back under the arrow when centring leaves the arrow outside it
        if (bubble.x > arrowMidx) {
            // The bubble starts right of the arrow's midpoint, so it is moved to start 8 left of
            // the arrow.
            bubble.x = arrow.x - 8f
        } else if (bubbleMidx < arrowMidx) {
            // The bubble's right edge is left of the arrow's midpoint, so it is moved to end 8
            // past the arrow's right side.
            bubble.x = arrow.x + arrow.width - bubble.width + 8f
        }

        alignments.placeInside(bubble, bubble.helpButton, 10f)

        // When the bubble would run past the bottom, it is aligned to the popup's top instead.
        if (height < (bubble.y + bubble.height)) {
            alignments.alignTop(this, bubble)
        }
    }
}
