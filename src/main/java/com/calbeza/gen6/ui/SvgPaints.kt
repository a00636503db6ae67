/*
 * Turns SVG colour text and gradient elements into colour values and gradient data, and draws
 * ellipses, bitmaps, lines, paths and rectangles on the canvas that a CanvasRenderer supplies.
 * Each public draw method hands off to a private renderer. That renderer asks createFillPaint and
 * then createStrokePaint for a Paint, draws with each non-null one, and returns it to PaintPool
 * straight after use. The fill is always drawn first, so the stroke sits on top. The only shared
 * state is the read-only named colour table and the dispatcher created when the object is first
 * used.
 */
package com.calbeza.gen6.ui

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import com.calbeza.gen6.util.ColorParser
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.math.pow

/**Parses SVG colours and gradients and draws SVG shapes onto a CanvasRenderer using pooled Paints.*/
internal object SvgPaints {
    /**
     * Every entry has full opacity (1.0f). Lookups lowercase the input first, so "Red" and "RED"
     * both match. Gray and grey spellings are separate keys with the same values.
     */
    private val namedColors = mapOf(
        "aliceblue" to ArgbColor(240, 248, 255, 1.0f),
        "antiquewhite" to ArgbColor(250, 235, 215, 1.0f),
        "aqua" to ArgbColor(0, 255, 255, 1.0f),
        "aquamarine" to ArgbColor(127, 255, 212, 1.0f),
        "azure" to ArgbColor(240, 255, 255, 1.0f),
        "beige" to ArgbColor(245, 245, 220, 1.0f),
        "bisque" to ArgbColor(255, 228, 196, 1.0f),
        "black" to ArgbColor(0, 0, 0, 1.0f),
        "blanchedalmond" to ArgbColor(255, 235, 205, 1.0f),
        "blue" to ArgbColor(0, 0, 255, 1.0f),
        "blueviolet" to ArgbColor(138, 43, 226, 1.0f),
        "brown" to ArgbColor(165, 42, 42, 1.0f),
        "burlywood" to ArgbColor(222, 184, 135, 1.0f),
        "cadetblue" to ArgbColor(95, 158, 160, 1.0f),
        "chartreuse" to ArgbColor(127, 255, 0, 1.0f),
        "chocolate" to ArgbColor(210, 105, 30, 1.0f),
        "coral" to ArgbColor(255, 127, 80, 1.0f),
        "cornflowerblue" to ArgbColor(100, 149, 237, 1.0f),
        "cornsilk" to ArgbColor(255, 248, 220, 1.0f),
        "crimson" to ArgbColor(220, 20, 60, 1.0f),
        "cyan" to ArgbColor(0, 255, 255, 1.0f),
        "darkblue" to ArgbColor(0, 0, 139, 1.0f),
        "darkcyan" to ArgbColor(0, 139, 139, 1.0f),
        "darkgoldenrod" to ArgbColor(184, 134, 11, 1.0f),
        "darkgray" to ArgbColor(169, 169, 169, 1.0f),
        "darkgreen" to ArgbColor(0, 100, 0, 1.0f),
        "darkgrey" to ArgbColor(169, 169, 169, 1.0f),
        "darkkhaki" to ArgbColor(189, 183, 107, 1.0f),
        "darkmagenta" to ArgbColor(139, 0, 139, 1.0f),
        "darkolivegreen" to ArgbColor(85, 107, 47, 1.0f),
        "darkorange" to ArgbColor(255, 140, 0, 1.0f),
        "darkorchid" to ArgbColor(153, 50, 204, 1.0f),
        "darkred" to ArgbColor(139, 0, 0, 1.0f),
        "darksalmon" to ArgbColor(233, 150, 122, 1.0f),
        "darkseagreen" to ArgbColor(143, 188, 143, 1.0f),
        "darkslateblue" to ArgbColor(72, 61, 139, 1.0f),
        "darkslategray" to ArgbColor(47, 79, 79, 1.0f),
        "darkslategrey" to ArgbColor(47, 79, 79, 1.0f),
        "darkturquoise" to ArgbColor(0, 206, 209, 1.0f),
        "darkviolet" to ArgbColor(148, 0, 211, 1.0f),
        "deeppink" to ArgbColor(255, 20, 147, 1.0f),
        "deepskyblue" to ArgbColor(0, 191, 255, 1.0f),
        "dimgray" to ArgbColor(105, 105, 105, 1.0f),
        "dimgrey" to ArgbColor(105, 105, 105, 1.0f),
        "dodgerblue" to ArgbColor(30, 144, 255, 1.0f),
        "firebrick" to ArgbColor(178, 34, 34, 1.0f),
        "floralwhite" to ArgbColor(255, 250, 240, 1.0f),
        "forestgreen" to ArgbColor(34, 139, 34, 1.0f),
        "fuchsia" to ArgbColor(255, 0, 255, 1.0f),
        "gainsboro" to ArgbColor(220, 220, 220, 1.0f),
        "ghostwhite" to ArgbColor(248, 248, 255, 1.0f),
        "gold" to ArgbColor(255, 215, 0, 1.0f),
        "goldenrod" to ArgbColor(218, 165, 32, 1.0f),
        "gray" to ArgbColor(128, 128, 128, 1.0f),
        "grey" to ArgbColor(128, 128, 128, 1.0f),
        "green" to ArgbColor(0, 128, 0, 1.0f),
        "greenyellow" to ArgbColor(173, 255, 47, 1.0f),
        "honeydew" to ArgbColor(240, 255, 240, 1.0f),
        "hotpink" to ArgbColor(255, 105, 180, 1.0f),
        "indianred" to ArgbColor(205, 92, 92, 1.0f),
        "indigo" to ArgbColor(75, 0, 130, 1.0f),
        "ivory" to ArgbColor(255, 255, 240, 1.0f),
        "khaki" to ArgbColor(240, 230, 140, 1.0f),
        "lavender" to ArgbColor(230, 230, 250, 1.0f),
        "lavenderblush" to ArgbColor(255, 240, 245, 1.0f),
        "lawngreen" to ArgbColor(124, 252, 0, 1.0f),
        "lemonchiffon" to ArgbColor(255, 250, 205, 1.0f),
        "lightblue" to ArgbColor(173, 216, 230, 1.0f),
        "lightcoral" to ArgbColor(240, 128, 128, 1.0f),
        "lightcyan" to ArgbColor(224, 255, 255, 1.0f),
        "lightgoldenrodyellow" to ArgbColor(250, 250, 210, 1.0f),
        "lightgray" to ArgbColor(211, 211, 211, 1.0f),
        "lightgreen" to ArgbColor(144, 238, 144, 1.0f),
        "lightgrey" to ArgbColor(211, 211, 211, 1.0f),
        "lightpink" to ArgbColor(255, 182, 193, 1.0f),
        "lightsalmon" to ArgbColor(255, 160, 122, 1.0f),
        "lightseagreen" to ArgbColor(32, 178, 170, 1.0f),
        "lightskyblue" to ArgbColor(135, 206, 250, 1.0f),
        "lightslategray" to ArgbColor(119, 136, 153, 1.0f),
        "lightslategrey" to ArgbColor(119, 136, 153, 1.0f),
        "lightsteelblue" to ArgbColor(176, 196, 222, 1.0f),
        "lightyellow" to ArgbColor(255, 255, 224, 1.0f),
        "lime" to ArgbColor(0, 255, 0, 1.0f),
        "limegreen" to ArgbColor(50, 205, 50, 1.0f),
        "linen" to ArgbColor(250, 240, 230, 1.0f),
        "magenta" to ArgbColor(255, 0, 255, 1.0f),
        "maroon" to ArgbColor(128, 0, 0, 1.0f),
        "mediumaquamarine" to ArgbColor(102, 205, 170, 1.0f),
        "mediumblue" to ArgbColor(0, 0, 205, 1.0f),
        "mediumorchid" to ArgbColor(186, 85, 211, 1.0f),
        "mediumpurple" to ArgbColor(147, 112, 219, 1.0f),
        "mediumseagreen" to ArgbColor(60, 179, 113, 1.0f),
        "mediumslateblue" to ArgbColor(123, 104, 238, 1.0f),
        "mediumspringgreen" to ArgbColor(0, 250, 154, 1.0f),
        "mediumturquoise" to ArgbColor(72, 209, 204, 1.0f),
        "mediumvioletred" to ArgbColor(199, 21, 133, 1.0f),
        "midnightblue" to ArgbColor(25, 25, 112, 1.0f),
        "mintcream" to ArgbColor(245, 255, 250, 1.0f),
        "mistyrose" to ArgbColor(255, 228, 225, 1.0f),
        "moccasin" to ArgbColor(255, 228, 181, 1.0f),
        "navajowhite" to ArgbColor(255, 222, 173, 1.0f),
        "navy" to ArgbColor(0, 0, 128, 1.0f),
        "oldlace" to ArgbColor(253, 245, 230, 1.0f),
        "olive" to ArgbColor(128, 128, 0, 1.0f),
        "olivedrab" to ArgbColor(107, 142, 35, 1.0f),
        "orange" to ArgbColor(255, 165, 0, 1.0f),
        "orangered" to ArgbColor(255, 69, 0, 1.0f),
        "orchid" to ArgbColor(218, 112, 214, 1.0f),
        "palegoldenrod" to ArgbColor(238, 232, 170, 1.0f),
        "palegreen" to ArgbColor(152, 251, 152, 1.0f),
        "paleturquoise" to ArgbColor(175, 238, 238, 1.0f),
        "palevioletred" to ArgbColor(219, 112, 147, 1.0f),
        "papayawhip" to ArgbColor(255, 239, 213, 1.0f),
        "peachpuff" to ArgbColor(255, 218, 185, 1.0f),
        "peru" to ArgbColor(205, 133, 63, 1.0f),
        "pink" to ArgbColor(255, 192, 203, 1.0f),
        "plum" to ArgbColor(221, 160, 221, 1.0f),
        "powderblue" to ArgbColor(176, 224, 230, 1.0f),
        "purple" to ArgbColor(128, 0, 128, 1.0f),
        "red" to ArgbColor(255, 0, 0, 1.0f),
        "rosybrown" to ArgbColor(188, 143, 143, 1.0f),
        "royalblue" to ArgbColor(65, 105, 225, 1.0f),
        "saddlebrown" to ArgbColor(139, 69, 19, 1.0f),
        "salmon" to ArgbColor(250, 128, 114, 1.0f),
        "sandybrown" to ArgbColor(244, 164, 96, 1.0f),
        "seagreen" to ArgbColor(46, 139, 87, 1.0f),
        "seashell" to ArgbColor(255, 245, 238, 1.0f),
        "sienna" to ArgbColor(160, 82, 45, 1.0f),
        "silver" to ArgbColor(192, 192, 192, 1.0f),
        "skyblue" to ArgbColor(135, 206, 235, 1.0f),
        "slateblue" to ArgbColor(106, 90, 205, 1.0f),
        "slategray" to ArgbColor(112, 128, 144, 1.0f),
        "slategrey" to ArgbColor(112, 128, 144, 1.0f),
        "snow" to ArgbColor(255, 250, 250, 1.0f),
        "springgreen" to ArgbColor(0, 255, 127, 1.0f),
        "steelblue" to ArgbColor(70, 130, 180, 1.0f),
        "tan" to ArgbColor(210, 180, 140, 1.0f),
        "teal" to ArgbColor(0, 128, 128, 1.0f),
        "thistle" to ArgbColor(216, 191, 216, 1.0f),
        "tomato" to ArgbColor(255, 99, 71, 1.0f),
        "turquoise" to ArgbColor(64, 224, 208, 1.0f),
        "violet" to ArgbColor(238, 130, 238, 1.0f),
        "wheat" to ArgbColor(245, 222, 179, 1.0f),
        "white" to ArgbColor(255, 255, 255, 1.0f),
        "whitesmoke" to ArgbColor(245, 245, 245, 1.0f),
        "yellow" to ArgbColor(255, 255, 0, 1.0f),
        "yellowgreen" to ArgbColor(154, 205, 50, 1.0f)
    )

    /**
     * "50%" has every percent sign removed and parses to 50f; callers divide by 100 themselves.
     * Text without a percent sign goes through ColorParser.toFloat instead. Either route gives 0f
     * when the text cannot be parsed.
     */
    private fun parsePercent(percentage: String): Float {
        return if (percentage.endsWith("%")) {
            percentage.replace("%", "").toFloatOrNull() ?: 0f
        } else {
            ColorParser.toFloat(percentage) ?: 0f
        }
    }
    /**
     * Checks run in a fixed order: empty, then "none", then the display-p3 prefix, then hex.
     * Anything left over is a named colour, and an unknown name gives null. The display-p3 prefix
     * check is case-sensitive, unlike the "none" and name lookups.
     */
    private fun parseColorString(color: String): ArgbColor? {
        if (color == "") return null
        if (color.lowercase() == "none") return defaultColor
        if (color.startsWith("color(display-p3")) {
            return parseDisplayP3Color(color)
        } else if (color.contains("#") || color.contains("url")) {
            // Every '#' is removed and the remainder is read as base-16. Text that is not valid
            // hex, such as a url(...) reference, makes toIntOrNull return null, so the whole call
            // returns null.
            var hexValue = color.replace("#", "")
            // Expand shorthand #rgb to #rrggbb
            if (hexValue.length == 3) {
                // Example: "#f0a" becomes "f0a", which expands to "ff00aa" and parses to 0xFF00AA.
                hexValue = "${hexValue[0]}${hexValue[0]}${hexValue[1]}${hexValue[1]}${hexValue[2]}${hexValue[2]}"
            }
            return hexValue.toIntOrNull(16)?.let { argb -> ArgbColor(argb) }
        } else {
            return namedColors[color.lowercase()]
        }
    }
    /**
     * Public entry points that only forward to the private implementations below.
     */
    fun parseColor(s: String): ArgbColor? = parseColorString(s)
    fun parseGradient(element: SvgElement) = createGradient(element)

    /**
     * Each draw method receives the ShapePaint that decides whether fill, stroke or both are
     * drawn. See createFillPaint and createStrokePaint.
     */
    fun drawEllipse(renderer: CanvasRenderer, cx: Float, cy: Float, rx: Float, ry: Float, svgContext: ShapePaint) = fillOval(renderer, cx, cy, rx, ry, svgContext)
    fun drawImage(renderer: CanvasRenderer, image: Bitmap, x: Float, y: Float, width: Float, height: Float, svgContext: ShapePaint) = renderBitmap(renderer, image, x, y, width, height, svgContext)
    fun drawLine(renderer: CanvasRenderer, from: Point2, to: Point2, svgContext: ShapePaint) = strokeLine(renderer, from, to, svgContext)
    fun drawPath(renderer: CanvasRenderer, path: PathData, svgContext: ShapePaint) = renderPath(renderer, path, svgContext)
    fun drawRect(renderer: CanvasRenderer, x: Float, y: Float, width: Float, height: Float, svgContext: ShapePaint) = renderRect(renderer, x, y, width, height, svgContext)
    fun drawRoundRect(renderer: CanvasRenderer, x: Float, y: Float, width: Float, height: Float, rx: Float, ry: Float, svgContext: ShapePaint) = renderRoundRect(renderer, x, y, width, height, rx, ry, svgContext)

    /** Converts display-p3 components to sRGB through linear light (gamma 2.2). */
    private fun convertColorSpace(r: Float, g: Float, b: Float): FloatArray {
        val linearR = r.toDouble().pow(2.2).toFloat()
        val linearG = g.toDouble().pow(2.2).toFloat()
        val linearB = b.toDouble().pow(2.2).toFloat()
        // The 3x3 matrix is applied in linear light. Worked example for pure P3 red (1, 0, 0): the
        // sums are 1.2249, -0.0420 and -0.0197. After clamping these become (1, 0, 0), so colours
        // outside the sRGB range are clipped rather than scaled.
        val transformR = linearR * 1.2249f - linearG * 0.2247f + linearB * 0.0f
        val transformG = linearG * 1.0419f + linearR * -0.0420f + linearB * 0.0f
        val transformB = linearB * 1.0979f + (linearR * -0.0197f - linearG * 0.0786f)
        val finalR = transformR.coerceIn(0f, 1f)
        val finalG = transformG.coerceIn(0f, 1f)
        val finalB = transformB.coerceIn(0f, 1f)
        // Re-encodes the clamped linear values with the inverse 1/2.2 exponent, so results stay in
        // the 0..1 range that parseDisplayP3Color scales by 255.
        val outputR = finalR.toDouble().pow(1.0 / 2.2).toFloat()
        val outputG = finalG.toDouble().pow(1.0 / 2.2).toFloat()
        val outputB = finalB.toDouble().pow(1.0 / 2.2).toFloat()
        return floatArrayOf(outputR, outputG, outputB)
    }
    private fun createGradient(def: SvgElement): LinearGradient2 {
        val colorList = mutableListOf<Int>()
        val stopList = mutableListOf<Float>()
        // Each child element is treated as a gradient stop.
        for (i in def.children) {
            val stopColor = i.attributes["stop-color"]
            // A missing or unparseable stop-opacity leaves the stop fully opaque.
            val stopOpacity = i.attributes["stop-opacity"]?.toFloatOrNull() ?: 1.0f
            val stopOffset = i.attributes["offset"] ?: "0.0"
            // "50%" gives 0.5. A plain "0.25" is trimmed and used as-is. A missing offset gives
            // "0.0", and unparseable text gives 0.
            val offsetFloat = if (stopOffset.contains("%")) parsePercent(stopOffset) / 100f else stopOffset.trim().toFloatOrNull() ?: 0.0f
            // A colour and its offset are added together, and only when stop-color is present and
            // parses. This keeps colors and stops the same length for the shader, and skips bad
            // stops instead of failing.
            stopColor?.let {
                parseColorString(stopColor)?.let { color ->
                    colorList.add(color.withAlpha(stopOpacity).argb)
                    stopList.add(offsetFloat)
                }
            }
        }
        val colors = colorList.toIntArray()
        val stops = stopList.toFloatArray()
        // Gradient coordinates become fractions of the shape's size: "100%" gives 1.0. A missing
        // attribute passes "0.0" through parsePercent.
        val x1 = parsePercent(def.attributes["x1"] ?: "0.0") / 100.0f
        val x2 = parsePercent(def.attributes["x2"] ?: "0.0") / 100.0f
        val y1 = parsePercent(def.attributes["y1"] ?: "0.0") / 100.0f
        val y2 = parsePercent(def.attributes["y2"] ?: "0.0") / 100.0f
        // The constructor takes the coordinates in the order x1, x2, y1, y2, not as pairs.
        return LinearGradient2(colors, stops, x1, x2, y1, y2)
    }
    private fun fillOval(renderer: CanvasRenderer, cx: Float, cy: Float, rx: Float, ry: Float, svgContext: ShapePaint) {
        // The gradient box is the ellipse's full bounding size, 2·rx by 2·ry. For rx=10 and ry=5,
        // gradient fractions scale against 20 by 10.
        createFillPaint(svgContext, w = 2f * rx, h = 2f * ry)?.let { fillPaint ->
            renderer.getCanvas()?.drawOval(cx - rx, cy - ry, cx + rx, cy + ry, fillPaint)
            // The paint is recycled even when getCanvas() returns null and nothing was drawn, so
            // pooled paints are always returned.
            PaintPool.recycle(fillPaint)
        }
        createStrokePaint(svgContext)?.let { strokePaint ->
            renderer.getCanvas()?.drawOval(cx - rx, cy - ry, cx + rx, cy + ry, strokePaint)
            PaintPool.recycle(strokePaint)
        }
    }
    private fun renderBitmap(renderer: CanvasRenderer, image: Bitmap, x: Float, y: Float, width: Float, height: Float, svgContext: ShapePaint) {
        val paint = PaintPool.obtain()
        // Only the fill opacity sets the bitmap's alpha; ShapePaint.opacity is not applied here.
        // For example, 0.5 × 255 gives 127.5, which truncates to 127.
        paint.alpha = ((svgContext.fill?.opacity ?: 1.0f) * 255).toInt()
        val rect = Rect()
        // Bounds are truncated toward zero. For example, x=10.7 and width=5.6 give left 10 and
        // right 16.
        rect.set(x.toInt(), y.toInt(), (x + width).toInt(), (y + height).toInt())
        // A null source rect draws the whole bitmap, scaled to fit the destination rect.
        renderer.getCanvas()?.drawBitmap(image, null, rect, paint)
        PaintPool.recycle(paint)
    }
    private fun strokeLine(renderer: CanvasRenderer, from: Point2, to: Point2, svgContext: ShapePaint) {
        // A line has no interior, so only the stroke paint is requested.
        createStrokePaint(svgContext)?.let { strokePaint ->
            strokePaint.isAntiAlias = true
            renderer.getCanvas()?.drawLine(from.x, from.y, to.x, to.y, strokePaint)
            PaintPool.recycle(strokePaint)
        }
    }
    private fun renderPath(renderer: CanvasRenderer, path: PathData, svgContext: ShapePaint) {
        var bounds: RectF? = null
        // Gradient fills need the path bounds to scale the gradient coordinates
        if (svgContext.fill?.gradient != null) {
            // Bounds are computed only when a gradient needs them. Without one, w and h stay 0,
            // which nothing uses.
            bounds = ScaledRect()
            path.computeBounds(bounds, true)
        }
        // The gradient is scaled by the path's width and height only. The bounds' left and top
        // offsets are not added to the coordinates.
        createFillPaint(svgContext, w = bounds?.width()?:0f, h = bounds?.height()?:0f)?.let { fillPaint ->
            path.fillType = svgContext.fill?.fillRule ?: Path.FillType.WINDING
            renderer.getCanvas()?.drawPath(path, fillPaint)
            PaintPool.recycle(fillPaint)
        }
        createStrokePaint(svgContext)?.let { strokePaint ->
            renderer.getCanvas()?.drawPath(path, strokePaint)
            PaintPool.recycle(strokePaint)
        }
    }
    private fun renderRect(renderer: CanvasRenderer, x: Float, y: Float, width: Float, height: Float, svgContext: ShapePaint) {
        // Width and height double as the gradient box, so fractional gradient coordinates span the
        // rectangle's size.
        createFillPaint(svgContext, width, height)?.let { fillPaint ->
            renderer.getCanvas()?.drawRect(x, y, x + width, y + height, fillPaint)
            PaintPool.recycle(fillPaint)
        }
        createStrokePaint(svgContext)?.let { strokePaint ->
            renderer.getCanvas()?.drawRect(x, y, x + width, y + height, strokePaint)
            PaintPool.recycle(strokePaint)
        }
    }
    private fun renderRoundRect(renderer: CanvasRenderer, x: Float, y: Float, width: Float, height: Float, rx: Float, ry: Float, svgContext: ShapePaint) {
        // Same fill-then-stroke order as renderRect. The rx and ry corner radii go straight to the
        // canvas.
        createFillPaint(svgContext, width, height)?.let { fillPaint ->
            renderer.getCanvas()?.drawRoundRect(x, y, x + width, y + height, rx, ry, fillPaint)
            PaintPool.recycle(fillPaint)
        }
        createStrokePaint(svgContext)?.let { strokePaint ->
            renderer.getCanvas()?.drawRoundRect(x, y, x + width, y + height, rx, ry, strokePaint)
            PaintPool.recycle(strokePaint)
        }
    }

    /**
     * Returns null for stroke-only shapes. Otherwise the Paint comes from PaintPool, and the
     * caller must recycle it after drawing.
     */
    private fun createFillPaint(context: ShapePaint, w: Float, h: Float): Paint? {
        if (context.getPaintStyle() == Paint.Style.STROKE) return null
        val paint = PaintPool.obtain()
        context.fill?.color?.let { color ->
            if (color == defaultColor) {
                paint.applyFill(color)
            } else {
                val opacity = context.fill?.opacity ?: 1.0f
                // Effective alpha is the fill opacity times the whole shape's opacity. For
                // example, 0.5 × 0.8 gives 0.4.
                paint.applyFill(color.withAlpha(opacity * context.opacity))
            }
        }
        // The gradient shader is set in addition to any solid colour. Fractions are turned into
        // pixels here: with x2 = 1 and w = 200, the end x is 200.
        context.fill?.gradient?.let { gradient ->
            val x1 = (gradient.x1?: 1.0f) * w
            val y1 = (gradient.y1?: 1.0f) * h
            val x2 = (gradient.x2?: 1.0f) * w
            val y2 = (gradient.y2?: 1.0f) * h
            // CLAMP extends the first and last stop colours beyond the gradient's end points.
            paint.shader = LinearGradient(
                x1, y1, x2, y2,
                gradient.colors,
                gradient.stops,
                Shader.TileMode.CLAMP
            )
        }
        // If neither a colour nor a gradient is set, the paint is returned as PaintPool.obtain
        // supplied it.
        return paint
    }
    private fun createStrokePaint(context: ShapePaint): Paint? {
        // Returns null for fill-only shapes. Otherwise a pooled Paint is returned, and the caller
        // must recycle it.
        if (context.getPaintStyle() == Paint.Style.FILL) return null
        val paint = PaintPool.obtain()
        // A missing stroke or stroke width gives a width of 1.
        val strokeWidth = context.stroke?.width ?: 1f
        context.stroke?.color?.let { color ->
            if (color == defaultColor) {
                paint.applyStroke(color, strokeWidth)
            } else {
                val opacity = context.stroke?.opacity ?: 1.0f
                // Uses the same opacity rule as the fill: stroke opacity times shape opacity.
                paint.applyStroke(color.withAlpha(opacity * context.opacity), strokeWidth)
            }
        }
        // Cap and join are set only when given. Otherwise the paint keeps the values it had when
        // obtained from the pool.
        context.stroke?.lineCap?.let {
            paint.strokeCap = it
        }
        context.stroke?.lineJoin?.let {
            paint.strokeJoin = it
        }
        return paint
    }

    /** Parses "color(display-p3 r g b [/ a])" into an sRGB colour, or null if malformed. */
    private fun parseDisplayP3Color(colorString: String): ArgbColor? {
        return try {
            // Example: "color(display-p3 1 0 0 / 0.5)" splits into ["1","0","0","/","0.5"]. The
            // empty filter drops blanks left by leading or trailing spaces.
            val values = colorString.substringAfter("color(display-p3")
                .substringBefore(")")
                .trim()
                .split("\\s+".toRegex())
                .filter { it.isNotEmpty() }
            // Fewer than three components, or any component that is not a number, gives null.
            if (values.size < 3) return null
            val r = values[0].toFloatOrNull() ?: return null
            val g = values[1].toFloatOrNull() ?: return null
            val b = values[2].toFloatOrNull() ?: return null
            var a = 1f
            // Alpha is read only when "/" stands alone as a token. "0 0 0/0.5" fails earlier,
            // because "0/0.5" is not a number.
            if (values.size > 4 && values[3] == "/") {
                a = values[4].toFloatOrNull() ?: 1f
            }
            val rgb = convertColorSpace(r, g, b)
            // Components are scaled to 0..255, truncated and capped. 1.0 gives 255, and 0.5 gives
            // 127.
            val red = (rgb[0] * 255).toInt().coerceAtMost(255)
            val green = (rgb[1] * 255).toInt().coerceAtMost(255)
            val blue = (rgb[2] * 255).toInt().coerceAtMost(255)
            // The packed int carries only RGB; the alpha is passed to ArgbColor separately.
            val argb = (red shl 16) or (green shl 8) or blue
            return ArgbColor(argb, a)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The pool is created once, when this object is initialised, and shared by every caller. A
     * cached pool creates threads on demand and reuses idle ones.
     */
    val executor: ExecutorCoroutineDispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()
}
