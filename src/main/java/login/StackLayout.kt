/*
 * Builds a Layout that lines children up left to right, sizes the container to fit them, and then
 * centres each child vertically.
 */
package login

import com.calbeza.gen6.ui.Layout
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.Viewable
import com.calbeza.gen6.ui.LayoutProperties
import com.calbeza.gen6.ui.measureOnlyLayout
import kotlin.math.max

fun horizontalStack(horizontalGap: Float = 0f, topMargin: Float = 0f,
                    verticalMargin: Float = 0f, bottomMargin: Float = 0f,
                    setsWidth: Boolean = false): Layout =
    Layout(
        function = { c -> stackChildren(topMargin, verticalMargin, horizontalGap, bottomMargin, setsWidth, c) },
        properties = LayoutProperties(verticalMargin = verticalMargin.toInt(), horizontalGap = horizontalGap.toInt()),
        distributor = measureOnlyLayout
    )

private fun stackChildren(top: Float, left: Float, gap: Float, bottom: Float, setsWidth: Boolean, container: LayoutHost) {
    var maxHeight = top
    var nextX = left
    for (child in container.children) {
        // Only Viewable children with includeInLayout set are placed or counted.
        if (child is Viewable && child.includeInLayout) {
            child.setX(nextX)
            child.setY(top)
            nextX += child.width + gap
            maxHeight = max(maxHeight, top + child.height)
        }
    }
    container.height = maxHeight + bottom
    // With left 5, gap 4 and widths 10 and 20, nextX ends at 43 and the width is 44: the trailing
    // gap is dropped and left is added again as a right margin.
    if (setsWidth) container.width = nextX - gap + left
    // Centre every child vertically in the final height
    for (child in container.children) {
        if (child is Viewable && child.includeInLayout) {
            // Centring uses the whole height: heights 10 and 30 with top 2 and bottom 3 give
            // height 35, and y values of 12.5 and 2.5.
            child.setY((container.height - child.height) / 2)
        }
    }
}
