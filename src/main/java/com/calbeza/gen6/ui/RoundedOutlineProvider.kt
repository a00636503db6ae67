/*
 * Supplies a view's outline as a rounded rectangle built from stored left, top, width, height and
 * radius. An Edge setting can round just one side. Each setter stores its value and asks the last
 * served view to rebuild its outline. Android then calls getOutline, which records that view and
 * converts the values to pixels through ScaledViewGroup.scaleByLayout. Before the first getOutline
 * call, setters only store values because no view is known yet.
 */
package com.calbeza.gen6.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Values are in layout units and are scaled by ScaledViewGroup.scaleByLayout only when the outline is
 * built. Each setter invalidates the outline of the last view this provider served.
 */
class RoundedOutlineProvider : ViewOutlineProvider() {
    private var left = 0f
    private var top = 0f
    private var height = 0f
    private var width = 0f
    private var radius = 0f
    /**
     * Set only inside getOutline, so it is null until the provider has served a view once.
     */
    private var view: View? = null
    private var edge = Edge.All

    /**
     * Same pattern as every setter below: store the value, then invalidate the outline of the last
     * served view.
     */
    fun setRadius(value: Float) {
        radius = value
        view?.invalidateOutline()
    }

    fun getRadius() = radius

    fun setHeight(value: Float) {
        height = value
        view?.invalidateOutline()
    }

    fun getHeight() = height

    fun setEdge(value: Edge) {
        edge = value
        view?.invalidateOutline()
    }

    fun getEdge() = edge

    fun setWidth(value: Float) {
        width = value
        view?.invalidateOutline()
    }

    fun getWidth() = width

    fun setLeft(value: Float) {
        left = value
        view?.invalidateOutline()
    }

    fun getLeft() = left

    fun setTop(value: Float) {
        top = value
        view?.invalidateOutline()
    }

    fun getTop() = top

    /**
     * Rectangle edges are truncated to Int after scaling, but the radius is passed as a scaled
     * Float.
     */
    override fun getOutline(view: View, outline: Outline) {
        this.view = view

        when (edge) {
            // The bottom is pushed down by radius, so the lower rounded corners fall outside the
            // given rectangle. Example: left 0, top 0, width 100, height 50, radius 8 gives 0, 0,
            // 100, 58 before scaling.
            Edge.Top -> {
                outline.setRoundRect(
                    ScaledViewGroup.scaleByLayout(left).toInt(),
                    ScaledViewGroup.scaleByLayout(top).toInt(),
                    ScaledViewGroup.scaleByLayout(left + width).toInt(),
                    ScaledViewGroup.scaleByLayout(top + height + radius).toInt(),
                    ScaledViewGroup.scaleByLayout(radius)
                )
            }

            // The top is moved up by radius, so only the bottom corners show rounding inside the
            // given area.
            Edge.Bottom -> {
                outline.setRoundRect(
                    ScaledViewGroup.scaleByLayout(left).toInt(),
                    ScaledViewGroup.scaleByLayout(top - radius).toInt(),
                    ScaledViewGroup.scaleByLayout(left + width).toInt(),
                    ScaledViewGroup.scaleByLayout(top + height).toInt(),
                    ScaledViewGroup.scaleByLayout(radius)
                )
            }

            // The right side is extended by radius, so the rounding shows only on the left
            // corners.
            Edge.Left -> {
                outline.setRoundRect(
                    ScaledViewGroup.scaleByLayout(left).toInt(),
                    ScaledViewGroup.scaleByLayout(top).toInt(),
                    ScaledViewGroup.scaleByLayout(left + width + radius).toInt(),
                    ScaledViewGroup.scaleByLayout(top + height).toInt(),
                    ScaledViewGroup.scaleByLayout(radius)
                )
            }

            // The left side is moved back by radius, so the rounding shows only on the right
            // corners.
            Edge.Right -> {
                outline.setRoundRect(
                    ScaledViewGroup.scaleByLayout(left - radius).toInt(),
                    ScaledViewGroup.scaleByLayout(top).toInt(),
                    ScaledViewGroup.scaleByLayout(left + width).toInt(),
                    ScaledViewGroup.scaleByLayout(top + height).toInt(),
                    ScaledViewGroup.scaleByLayout(radius)
                )
            }

            else -> {
                // Used for Edge.All, the default, and any other Edge value: all four corners are
                // rounded.
                outline.setRoundRect(
                    ScaledViewGroup.scaleByLayout(left).toInt(),
                    ScaledViewGroup.scaleByLayout(top).toInt(),
                    ScaledViewGroup.scaleByLayout(left + width).toInt(),
                    ScaledViewGroup.scaleByLayout(top + height).toInt(),
                    ScaledViewGroup.scaleByLayout(radius)
                )
            }
        }
    }
}
