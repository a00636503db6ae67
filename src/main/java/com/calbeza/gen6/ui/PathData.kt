package com.calbeza.gen6.ui

import android.graphics.Path
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * A Path with the segment forms SVG path data uses: curves given by points and elliptical arcs
 * given by their end points.
 */
open class PathData : Path() {

    /**
     * A cubic curve to end, with the two control points after it.
     */
    fun curveTo(end: Point2, control1: Point2, control2: Point2) {
        cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y)
    }

    /**
     * Closes the subpath back to first, its starting point; the next segment starts there.
     */
    fun closePath(first: Point2) {
        close()
    }

    /**
     * An SVG elliptical arc from (x0, y0) to (x, y) with radii rx and ry, the ellipse rotated by
     * rotation degrees. The flags pick one of the four possible arcs. It is drawn as cubic curves
     * of at most a quarter turn each. Radii too small to reach the end point are scaled up, and a
     * zero radius draws a straight line, as SVG specifies.
     */
    fun arcTo(x0: Float, y0: Float, rx: Float, ry: Float, rotation: Float, largeArcFlag: Boolean, sweepFlag: Boolean, x: Float, y: Float) {
        if (x0 == x && y0 == y) return
        if (rx == 0f || ry == 0f) {
            lineTo(x, y)
            return
        }
        val phi = Math.toRadians(rotation.toDouble())
        val cosPhi = cos(phi)
        val sinPhi = sin(phi)

        // The start point in the ellipse's own axes, relative to the chord's midpoint.
        val dx2 = (x0 - x) / 2.0
        val dy2 = (y0 - y) / 2.0
        val x1p = cosPhi * dx2 + sinPhi * dy2
        val y1p = -sinPhi * dx2 + cosPhi * dy2

        var radiusX = abs(rx).toDouble()
        var radiusY = abs(ry).toDouble()
        val lambda = (x1p * x1p) / (radiusX * radiusX) + (y1p * y1p) / (radiusY * radiusY)
        if (lambda > 1) {
            radiusX *= sqrt(lambda)
            radiusY *= sqrt(lambda)
        }

        // The centre, first in the ellipse's axes and then in path coordinates.
        val numerator = radiusX * radiusX * radiusY * radiusY - radiusX * radiusX * y1p * y1p - radiusY * radiusY * x1p * x1p
        val denominator = radiusX * radiusX * y1p * y1p + radiusY * radiusY * x1p * x1p
        var coefficient = if (denominator == 0.0) 0.0 else sqrt(max(0.0, numerator / denominator))
        if (largeArcFlag == sweepFlag) coefficient = -coefficient
        val cxp = coefficient * radiusX * y1p / radiusY
        val cyp = -coefficient * radiusY * x1p / radiusX
        val cx = cosPhi * cxp - sinPhi * cyp + (x0 + x) / 2.0
        val cy = sinPhi * cxp + cosPhi * cyp + (y0 + y) / 2.0

        val startAngle = angleBetween(1.0, 0.0, (x1p - cxp) / radiusX, (y1p - cyp) / radiusY)
        var sweep = angleBetween((x1p - cxp) / radiusX, (y1p - cyp) / radiusY, (-x1p - cxp) / radiusX, (-y1p - cyp) / radiusY)
        if (!sweepFlag && sweep > 0) sweep -= 2 * PI
        else if (sweepFlag && sweep < 0) sweep += 2 * PI

        val segments = max(1, ceil(abs(sweep) / (PI / 2)).toInt())
        val step = sweep / segments
        // Control point distance along the tangent for a circular arc of this step.
        val k = 4.0 / 3.0 * tan(step / 4)

        fun pointX(ux: Double, uy: Double) = (cx + radiusX * ux * cosPhi - radiusY * uy * sinPhi).toFloat()
        fun pointY(ux: Double, uy: Double) = (cy + radiusX * ux * sinPhi + radiusY * uy * cosPhi).toFloat()

        var angle = startAngle
        repeat(segments) {
            val cos1 = cos(angle)
            val sin1 = sin(angle)
            val next = angle + step
            val cos2 = cos(next)
            val sin2 = sin(next)
            cubicTo(
                pointX(cos1 - k * sin1, sin1 + k * cos1), pointY(cos1 - k * sin1, sin1 + k * cos1),
                pointX(cos2 + k * sin2, sin2 - k * cos2), pointY(cos2 + k * sin2, sin2 - k * cos2),
                pointX(cos2, sin2), pointY(cos2, sin2)
            )
            angle = next
        }
    }

    /**
     * The signed angle from vector u to vector v, in radians.
     */
    private fun angleBetween(ux: Double, uy: Double, vx: Double, vy: Double): Double =
        atan2(ux * vy - uy * vx, ux * vx + uy * vy)
}
