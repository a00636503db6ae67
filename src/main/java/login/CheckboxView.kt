/*
 * Builds a login checkbox row with an animated square icon above a localized label. A tap on the
 * row calls the icon's toggleAndAnimate, which first calls its delegate, this row, to flip
 * checkboxChecked, then blends the fill, border and tick colours toward the other state. The icon
 * reads that state from its fill colour, so checkboxChecked and the drawn state stay in step only
 * through this shared toggle path.
 */
package login

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.createVerticalLayout
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class CheckboxView(context: Context) : LayoutHost(context), ClickListener {
    private val icon = CheckboxIcon(context)
    private val label = SimpleView(context, 0, 0)
    override fun onCreateChildren() {
        layout = createVerticalLayout(horizontalGap = 10f, topMargin = 10f, verticalMargin = 10f, bottomMargin = 10f, setsWidth = true)
        // Makes the icon report each toggle back to this row's onClick.
        icon.delegate = this
        addChild(icon)
        label.textFormat = TextStyles.mediumCenter
        label.bindKey("kmltext", ModuleName.LoginModule)
        addChild(label)
        tapHandler = { toggleCheckbox() }
    }

    override fun onRemeasure() {
        super.onRemeasure()
        icon.width = 18f
        icon.height = 18f
        label.height = 18f
        // The label is sized to its measured text width, while the icon and label share the 18
        // unit height.
        label.width = label.textStyle.width.toFloat()
    }

    var checkboxChecked : Boolean = false
    override fun onClick() {
        checkboxChecked = !checkboxChecked
    }

    private fun toggleCheckbox() { icon.toggleAndAnimate() }
    class CheckboxIcon(context: Context) : ScaledViewGroup(context) {
        companion object { private fun zeroProgress() = 0f
                           private fun fullProgress() = 1f }
        /**
         * Two segments, (4,8) to (7,12) and (7,12) to (14,6), draw the tick; it is painted in
         * colorEnd, which equals the background while unchecked.
         */
        private val p = arrayOf(Point2(x=4f, y=8f),
                                      Point2(x=7f,y=12f),
                                           Point2(x=7f,y=12f),
                                           Point2(x=14f,y=6f))
        var delegate : ClickListener? = null
        /**
         * currentColor is the fill, colorStart the border and colorEnd the tick colour; all three
         * begin in the unchecked look.
         */
        private var currentColor : ArgbColor = Theme.backgroundColor()
        private var colorStart : ArgbColor = Theme.borderColor()
        private var colorEnd : ArgbColor = Theme.backgroundColor()
        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.drawBorderedRect(rect, currentColor, colorStart, 1f)
            graphics.drawLine(colorEnd, 1f, p[0], p[1])
            graphics.drawLine(colorEnd, 1f, p[2], p[3])
        }

        fun toggleAndAnimate() {
            delegate?.onClick()
            val from = currentColor
            val to   = colorStart
            val toEdge = colorEnd
            // The checked state is recognised by the current fill colour
            val wasChecked = from == Theme.accentColor()
            val nextColor = if (wasChecked) Theme.backgroundColor() else Theme.accentColor()
            val nextStart = if (wasChecked) Theme.borderColor() else Theme.accentBorder()
            val nextEdge  = if (wasChecked) Theme.backgroundColor() else Theme.onAccent()
            // Each step mixes the recorded start colours with the targets using a progress bounded
            // by 0 and 1, with timing 0.2 and quartic in-out easing.
            tweenLambdas({ t: Float ->
                setCurrentColor(ArgbColor.mix(nextColor, from, t))
                colorStart = ArgbColor.mix(nextStart, to, t)
                colorEnd = ArgbColor.mix(nextEdge, toEdge, t)
            }, { zeroProgress() }, { fullProgress() }, 0.2f, QuarticEasings.quarticInOut)
        }

        private fun setCurrentColor(c: ArgbColor) {
            currentColor = c
            // Only the fill setter marks graphics dirty, so border and tick changes appear with
            // that same redraw.
            markGraphicsDirty()
        }
    }
}
