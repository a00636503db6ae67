/*
 * Draws a card in the theme's default color and layers a snapshot bitmap under a content layer
 * inside one child group. Children are built only if snapshot is set before onCreateChildren. In
 * that case the view clips to a rounded outline and resizes its children on updates from the
 * display-state registry. blend cross-fades the whole view against the content layer, and cardY
 * pushes the content layer down.
 */
package com.calbeza.cardstack

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

class StackedCardView(context: Context) : ScaledViewGroup(context) {

    var snapshot: PooledBitmapView? = null
    var snapshotComponent: ScaledViewGroup = ScaledViewGroup(context)
    private var currentLayer: CardStackView?=null
    var cardY: Number = 0
    private val contentLayer = CardStackView(context)

    /**
     * blend 0 gives view alpha 1 and content alpha 0. blend 1 gives view alpha 0.5 and content
     * alpha 1, so 1 means content fully shown.
     */
    var blend = 1f
        set(value) {
            field = value
            alpha = 1f - (0.5f * field)
            contentLayer.alpha = field
        }

    private var cornerRadii = floatArrayOf(0f, 0f, 0f, 0f)

    /**
     * The stored field is the scaled radius, and the outline reads it too. Only the first two
     * entries of cornerRadii are rounded. The outline is invalidated only when the unscaled value
     * is at least 1.
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value * ScaledViewGroup.scale
            if (value >= 1f) invalidateOutline()
            cornerRadii = floatArrayOf(field, field, 0f, 0f)
        }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRectCorners(rect, Theme.defaultColor(), cornerRadii)
    }

    override fun onCreateChildren() {
        clipToOutline = true
        snapshot?.let {
            snapshotComponent.addChild(it)
            snapshotComponent.addChild(contentLayer)
            this.addChild(snapshotComponent)
            outlineProvider = roundedOutlineProvider
            currentLayer = contentLayer
            DisplayState.ObserverRegistry.register(
                this,
                updater = { layout -> resizeChildren(layout) }
            )
        }

    }

    /**
     * The content layer fills the height left below cardY: height 600 with cardY 100 gives y 100
     * and height 500.
     */
    override fun onRemeasure() {
        contentLayer.height = height - cardY.toFloat()
        contentLayer.y = cardY.toFloat()
    }

    /**
     * Shows the snapshot and hides the content layer. It does nothing when no snapshot was set,
     * because no children were built then.
     */
    override fun onLayoutUpdate() {
        if (snapshot == null) {
            return
        }
        snapshotComponent.alpha = 1f
        snapshot?.alpha = 1f
        contentLayer.alpha = 0f
    }

    /**
     * Width tracks the card, but the content layer's height is left to onRemeasure so the cardY
     * offset is kept.
     */
    private fun resizeChildren(layout: LayoutMetrics) {
        snapshotComponent.width = width
        snapshotComponent.height = height
        contentLayer.width = width
    }


    /**
     * The outline is filled inside the registry's layout callback, not directly in getOutline.
     */
    private inner class RoundedOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            DisplayState.ObserverRegistry.register(updater = { layout ->
                buildOutline(outline, layout)
            })
        }

        /**
         * The bottom edge extends by insetBottom before scaling: heightInt 300, inset 20 and scale
         * 2 give bottom 640.
         */
        private fun buildOutline(outline: Outline, layout: LayoutMetrics) {
            val right = (this@StackedCardView.widthInt.toFloat() * ScaledViewGroup.scale).toInt()
            val bottom = ((this@StackedCardView.heightInt.toFloat() + layout.insetBottom) * ScaledViewGroup.scale).toInt()
            outline.setRoundRect(0, 0, right, bottom, cornerRadius)
        }
    }

    private val roundedOutlineProvider = RoundedOutlineProvider()
}
