/*
 * Draws a filled triangle in the theme's arrow color, 10 by 8 units by default. applyLayout
 * recomputes its corners from the current size before the base layout runs.
 */
package login

import theme.Theme
import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup

class ArrowView(context: Context) : ScaledViewGroup(context) {

    private val arrowPoints = Array(3){ Point2(0f, 0f) }

    override fun onCreateChildren() {
        makeTransparent()
        width = 10f
        height = 8f
    }

    override fun drawContent(visibleRect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawPolygon(arrowPoints, fillColor = Theme.arrowColor())
    }

    override fun applyLayout() {
        // The apex is at the top center and the base runs along the bottom; at 10×8 this gives
        // (5,0), (10,8) and (0,8).
        arrowPoints[0].x = width / 2f; arrowPoints[0].y = 0f

        arrowPoints[1].x = width; arrowPoints[1].y = height
        arrowPoints[2].x = 0f; arrowPoints[2].y = height

        super.applyLayout()
    }
}
