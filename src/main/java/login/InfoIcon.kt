/*
 * Builds a 45 by 45 icon whose only child is a 10 by 10 box drawn as two crossing diagonal lines.
 * The parent sets both sizes in onCreateChildren, adds the child, and centers it on each
 * remeasure. The child recomputes its four line endpoints from its own width and height in
 * applyLayout, so the lines follow its latest laid-out size.
 */
package login

import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import theme.Theme

class InfoIcon(context: Context) : ScaledViewGroup(context) {

    var color: ArgbColor = Theme.iconColor()

    private val cornerBrackets: CornerBrackets = CornerBrackets(context)

    override fun onCreateChildren() {
        width = 45f
        height = 45f
        // Size changes are followed by markNeedsLayout so the new dimensions are picked up in the
        // next layout pass.
        markNeedsLayout()

        cornerBrackets.height = 10f
        cornerBrackets.width = 10f
        cornerBrackets.markNeedsLayout()

        addChild(cornerBrackets)
    }

    override fun onRemeasure() {
        ScaledViewGroup.alignments.center(this, cornerBrackets)
    }

    class CornerBrackets(context: Context) : ScaledViewGroup(context) {

        var color: ArgbColor = Theme.iconColor()
        /**
         * Endpoints of the two lines: 0 to 1 runs top-left to bottom-right, 2 to 3 runs
         * bottom-left to top-right; all sit at the origin until applyLayout runs.
         */
        private val corners = Array(4) { Point2(0f, 0f) }

        // Two diagonal lines crossing the box
        override fun drawContent(rect: ScaledRect, g: CanvasRenderer) {
            g.drawLine(color, 1.5f, corners[0], corners[1])
            g.drawLine(color, 1.5f, corners[2], corners[3])
        }

        override fun applyLayout() {
            corners[0].x = 0f;       corners[0].y = 0f
            // For the 10 by 10 box this gives (10, 10) here and (10, 0) for corner 3.
            corners[1].x = width;    corners[1].y = height
            corners[2].x = 0f;       corners[2].y = height
            corners[3].x = width;    corners[3].y = 0f
            super.applyLayout()
        }
    }
}
