/*
 * Builds Layout values that pair a positioning function with LayoutProperties and a width
 * distributor. Distributors set the width of each child that has a percentWidth, where -1 marks a
 * child that keeps its own width. Positioning functions place each child whose includeInLayout is
 * true and then set the host's height. verticalMargin serves as the left inset in every builder.
 * The withAfterLayout wrappers add a callback that runs after positioning, either on every pass or
 * only once.
 */
package com.calbeza.gen6.ui

import kotlin.math.floor

fun Layout.withAfterLayout(after: () -> Unit): Layout {
    val layout = this
    // The new Layout reuses the same properties and distributor and only wraps the positioning
    // function.
    return Layout({ layout.invokeLayoutThen(after, it) }, layout.properties, layout.distributor)
}

private fun Layout.invokeLayoutThen(function: () -> Unit, host: LayoutHost) {
    this.function.invoke(host)
    function()
}

fun Layout.withAfterLayoutOnce(after: () -> Unit): Layout {
    val layout = this
    // The returned lambda captures first, so after runs only on the first pass of this Layout
    // instance, even if several hosts share it.
    var first = true
    return Layout(
        { host ->
            layout.function.invoke(host)
            if (first) {
                after()
                first = false
            }
        },
        layout.properties,
        layout.distributor
    )
}

/**
 * This distributor sizes percent children row by row, and a row ends once its running percent
 * total passes 0.99.
 */
val measureOnlyLayout: (Viewable, LayoutProperties) -> Unit = { z, p0 -> layoutPercentWidths(z, p0) }

/**
 * This distributor sizes each percent child as a share of the whole inner width less all gaps, and
 * it has no rows.
 */
val fillWidth: (Viewable, LayoutProperties) -> Unit = { z, p0 -> layoutFillWidths(z, p0) }

fun init() {}

/**
 * Places the children side by side in one row, starting at x verticalMargin and aligned to
 * topMargin.
 */
fun createVerticalLayout(
    horizontalGap: Float = 0f,
    topMargin: Float = 0f,
    verticalMargin: Float = 0f,
    bottomMargin: Float = 0f,
    setsWidth: Boolean = false
) = Layout(
    { layoutVertical(topMargin, verticalMargin, horizontalGap, bottomMargin, setsWidth, it) },
    LayoutProperties(verticalMargin.toInt(), horizontalGap.toInt()),
    measureOnlyLayout
)

fun layoutVertical(
    topMargin: Float,
    verticalMargin: Float,
    horizontalGap: Float,
    bottomMargin: Float,
    setsWidth: Boolean,
    w: ScaledViewGroup
) {
    var x = verticalMargin
    // maxHeight tracks the lowest child bottom. It starts at topMargin, so an empty row gives a
    // height of topMargin plus bottomMargin.
    var maxHeight = topMargin

    w.children.forEach { child ->
        if (child.includeInLayout) {
            child.setX(x)
            child.setY(topMargin)
            x += child.width + horizontalGap

            if (child.height + topMargin > maxHeight) {
                maxHeight = child.height + topMargin
            }
        }
    }

    w.height = (maxHeight + bottomMargin)

    // The width keeps the gap after the last child. With margin 10 and gap 5, two 50-wide children
    // give 120.
    if (setsWidth) w.width = x
}

private fun layoutPercentWidths(z: Viewable, p0: LayoutProperties) {
    val children = z.children

    // The inner width is the host width less the margin on both sides (shl 1 doubles it) and less
    // staticWidth.
    val zw = z.widthInt - (p0.verticalMargin shl 1) - z.staticWidth
    var rw = remainingWidth(0, children, zw, p0.horizontalGap)
    var used = 0
    var percent = 0f
    for ((i, child) in children.withIndex()) {
        if (child.percentWidth == -1f) {
            if (child.includeInLayout) used += p0.horizontalGap
            continue
        }
        percent += child.percentWidth
        // Each share is floored from the row width, so rw 301 at 0.5 gives 150.
        val cw = floor(rw * child.percentWidth)
        // Example: two 0.5 children with rw 301. The first gets 150 and used becomes 150. The
        // second brings percent to 1.0, so it gets 150 + (301 - 300) = 151.
        if (percent > 0.99) {
            // The child that fills the row also takes the width lost to rounding
            child.width = cw + (rw - (used + cw.toInt()))
            // After the last child the function returns. Otherwise the counters reset and the next
            // row is measured from the following child.
            if (i + 1 == children.size) return
            used = 0
            percent = 0f
            rw = remainingWidth(i + 1, children, zw, p0.horizontalGap)
        } else {
            child.width = cw
            used += cw.toInt()
        }
    }
}

// Width left for percent-sized children in the row that starts at childIndex
private fun remainingWidth(childIndex: Int, children: List<Viewable>, width: Int, horizontalGap: Int): Int {
    var percent = 0f
    var remaining = 0
    var childCount = 0
    // The scan counts included children up to and including the one that pushes percent past 0.99.
    for (i in childIndex until children.size) {
        val child = children[i]
        if (child.includeInLayout) {
            childCount += 1
            if (child.percentWidth == -1f) {
                remaining += child.widthInt
            } else {
                percent += child.percentWidth
            }
            if (percent > 0.99) break
        }
    }
    // One gap is subtracted per pair, along with the fixed widths. Width 300, gap 10, a 40-wide
    // fixed child and two 0.5 children give 300 - 20 - 40 = 240.
    return width - ((childCount - 1) * horizontalGap) - remaining
}

private fun layoutFillWidths(z: Viewable, p0: LayoutProperties) {
    val children = z.children
    val zw = z.widthInt - (p0.verticalMargin shl 1) - z.staticWidth
    // Gaps are counted over all children, whether included or not, and a gap of zero or less
    // counts as none.
    val gaps = if (p0.horizontalGap > 0) (children.size - 1) * p0.horizontalGap else 0
    // Example: zw 200 with three children and gap 10 leaves 180, so a 0.5 child gets 90.
    children.forEach { child -> if (child.percentWidth > -1f) child.width = floor((zw - gaps) * child.percentWidth) }
}

fun createWrapLayout(
    verticalGap: Float = 0f,
    horizontalGap: Float = 0f,
    topMargin: Float = 0f,
    verticalMargin: Float = 0f,
    bottomMargin: Float = 0f
) = Layout(
    { z -> layoutWrap(verticalMargin, topMargin, horizontalGap, verticalGap, bottomMargin, z) },
    LayoutProperties(verticalMargin.toInt(), horizontalGap.toInt()),
    measureOnlyLayout
)

private fun layoutWrap(
    verticalMargin: Float,
    topMargin: Float,
    horizontalGap: Float,
    verticalGap: Float,
    bottomMargin: Float,
    z: Viewable
) {
    var x = verticalMargin
    var y = topMargin
    var last: Viewable? = null
    var maxY = 0f
    // Adding horizontalGap cancels the gap already inside cw, so a child wraps only when its right
    // edge would pass the width minus verticalMargin.
    val maxX = z.width - (verticalMargin - horizontalGap)

    z.children.forEach { child ->
        if (child.includeInLayout) {
            val cw = child.width + horizontalGap
            maxY = maxOf(maxY, child.height)
            // The x != 0f check keeps a too-wide child on the current line when x is 0.
            if (x + cw > maxX && x != 0f) {
                x = verticalMargin
                // The next line drops by the previous child's height plus verticalGap, not by the
                // tallest child on the line.
                y += (last?.height ?: 0f) + verticalGap
            }
            child.setX(x)
            child.setY(y)
            x += cw
            last = child
        }
    }
    // With no included children, the height is left unchanged.
    if (last == null) return
    // maxY is the tallest child across all lines, and it is added to the last line's y.
    z.height = (y + maxY + bottomMargin)
}


/**
 * Wraps like createWrapLayout, but each line advances by the height of its own tallest child.
 */
fun createFlowLayout(
    verticalGap: Float = 0f,
    horizontalGap: Float = 0f,
    topMargin: Float = 0f,
    verticalMargin: Float = 0f,
    bottomMargin: Float = 0f
) = Layout(
    { z -> layoutFlow(verticalMargin, topMargin, horizontalGap, verticalGap, bottomMargin, z) },
    LayoutProperties(verticalMargin.toInt(), horizontalGap.toInt()),
    measureOnlyLayout
)

private fun layoutFlow(
    verticalMargin: Float,
    topMargin: Float,
    horizontalGap: Float,
    verticalGap: Float,
    bottomMargin: Float,
    z: Viewable
) {
    var x = verticalMargin
    var y = topMargin
    var last: Viewable? = null
    // Float.MIN_VALUE is the smallest positive float, so a line's height starts at about zero.
    var maxY = Float.MIN_VALUE
    val maxX = z.width - (verticalMargin - horizontalGap)
    z.children.forEach { child ->
        if (child.includeInLayout) {
            // Flooring makes positions advance in whole units, so 40.6 + 5 advances 45.
            val cw = floor(child.width + horizontalGap)
            val ch = child.height
            if (x + cw > maxX && x != 0f) {
                x = verticalMargin
                // Example: with a tallest child of 30 and a gap of 8, the next line is 38 lower.
                y += maxY + verticalGap
                maxY = Float.MIN_VALUE
            }
            if (ch > maxY) {
                maxY = ch
            }
            child.setX(x)
            child.setY(y)
            x += cw
            last = child
        }
    }
    if (last == null) return
    z.height = (y + maxY + bottomMargin)
}

/**
 * Stacks the children top to bottom at x verticalMargin, and their widths come from fillWidth.
 */
fun createStackLayout(
    verticalGap: Float = 0f,
    topMargin: Float = 0f,
    verticalMargin: Float = 0f,
    bottomMargin: Float = 0f
) = Layout(
    { w -> layoutStack(topMargin, bottomMargin, verticalMargin, verticalGap, w) },
    LayoutProperties(verticalMargin.toInt()),
    fillWidth
)

private fun layoutStack(
    topMargin: Float,
    bottomMargin: Float,
    verticalMargin: Float,
    verticalGap: Float,
    w: ScaledViewGroup
) {
    val children = w.children
    // If children exist but none is included, y stays at topMargin and the height becomes
    // topMargin + bottomMargin - verticalGap.
    if (children.size == 0) {
        w.height = topMargin + bottomMargin
        return
    }
    var y = topMargin
    children.forEach { child ->
        if (child.includeInLayout) {
            child.setX(verticalMargin)
            child.setY(y)
            y += child.height + verticalGap
        }
    }
    // The trailing gap is removed. With top 5, gap 4 and bottom 6, two 20-high children give 53 +
    // 6 - 4 = 55.
    w.height = (y + bottomMargin - verticalGap)
}

fun createCenteredLayout(
    verticalGap: Float = 0f,
    topMargin: Float = 0f,
    verticalMargin: Float = 0f,
    bottomMargin: Float = 0f
) = Layout(
    { w -> layoutCentered(topMargin, verticalMargin, verticalGap, bottomMargin, w) },
    LayoutProperties(verticalMargin.toInt()),
    fillWidth
)

fun layoutCentered(
    topMargin: Float,
    verticalMargin: Float,
    verticalGap: Float,
    bottomMargin: Float,
    w: ScaledViewGroup
) {
    val x = w.width
    val children = w.children
    var y = topMargin
    children.forEach { child ->
        if (child.includeInLayout) {
            // Each child is centered in the full host width and then shifted by verticalMargin.
            // Width 200, child 80 and margin 10 give x 70.
            child.setX(verticalMargin + ((x - child.width) / 2))
            child.setY(y)
            y += child.height + verticalGap
        }
    }
    // Unlike the stack layout, the gap after the last child stays in the height.
    w.height = (y + bottomMargin)
}
