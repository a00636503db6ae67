/*
 * Wraps an optional Android Canvas and offers drawing helpers that mostly turn layout-unit sizes
 * into pixels through ScaledViewGroup before calling Canvas. Callers attach a canvas with
 * attachCanvas or setCanvas, then issue draw, clip and transform calls, then detach it. While no
 * canvas is attached, draw calls draw nothing but still take and return pooled objects. Each draw
 * method takes a Paint from PaintPool and returns it before it ends, and the path-based ones do
 * the same with PathPool, so no Paint or Path may be kept past the call. Gradient methods write
 * their two colours into a companion array that every instance shares, just before building the
 * shader.
 */
package com.calbeza.gen6.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient

class CanvasRenderer{

    companion object {
        /**
         * Eight radii stored as x/y pairs for the four corners, which is the layout
         * Path.addRoundRect expects; fillRoundRectCorners reuses it instead of allocating a new
         * array on each call.
         */
        private val scratchCorners = FloatArray(8)
        /**
         * Positions 0 and 1 for two-colour gradients, so the start colour sits at one end of the
         * gradient and the end colour at the other.
         */
        private val gradientStops = floatArrayOf(0f, 1f)
        /**
         * Two-entry colour buffer that every gradient method overwrites: index 0 holds the start
         * colour and index 1 the end colour.
         */
        private val gradientColors = IntArray(2) { 0 }

        /**
         * Zeroes all eight radii so slots a later call leaves unwritten hold 0, not old values;
         * for example, a two-entry corners array writes indices 0 to 3 only.
         */
        private fun clearScratch() {
            scratchCorners[0] = 0f; scratchCorners[1] = 0f; scratchCorners[2] = 0f; scratchCorners[3] = 0f
            scratchCorners[4] = 0f; scratchCorners[5] = 0f; scratchCorners[6] = 0f; scratchCorners[7] = 0f
        }
    }

    /**
     * Null means every draw, clip and transform call is skipped.
     */
    private var canvas: Canvas? = null

    fun getCanvas(): Canvas? {
        return canvas
    }

    fun detachCanvas(){
        this.canvas = null
    }

    /**
     * Must pair with an earlier saveCanvas; Canvas.restore throws IllegalStateException when it is
     * called more times than save.
     */
    fun restoreCanvas(){
        this.canvas?.restore()
    }

    fun saveCanvas(){
        this.canvas?.save()
    }

    fun scaleCanvas(x: Float, y: Float){
        this.canvas?.scale(x, y)
    }

    /**
     * Accepts null, so it can also detach, unlike attachCanvas.
     */
    fun setCanvas(newCanvas: Canvas?) {
        this.canvas = newCanvas
    }

    /**
     * strokeWidth is in layout units and is multiplied by ScaledViewGroup.scale. For example, 1f at
     * scale 3 gives a 3px line.
     */
    fun strokePath(path: PathData, color: ArgbColor, strokeWidth: Float = 1f, antiAlias: Boolean = false) {
        val paint = PaintPool.obtain()

        val scale = ScaledViewGroup.scale

        // Final width in pixels is scale times strokeWidth, as the doc comment above describes.
        paint.applyStroke(color, scale*strokeWidth)
        paint.isAntiAlias = antiAlias

        // The paint goes back to the pool even when no canvas is attached.
        canvas?.drawPath(path, paint)
        PaintPool.recycle(paint)
    }

    fun translateCanvas(x: Float, y: Float){
        this.canvas?.translate(x, y)
    }

    fun attachCanvas(context: Canvas){
        this.canvas = context
    }

    /**
     * Bounds are in the canvas's current coordinates, after any translate, scale or concat calls.
     */
    fun getClipBounds(): Rect?{
        return canvas?.clipBounds
    }

    /**
     * Intersects with the current clip; only restoring to an earlier save widens it again.
     */
    fun clipPath(path: PathData){
        this.canvas?.clipPath(path)
    }

    /**
     * rect.bounds is used as pixels, with no scaling here.
     */
    fun clipRect(rect: ScaledRect){
        this.canvas?.clipRect(rect.bounds)
    }

    fun concatMatrix(transform: Matrix){
        this.canvas?.concat(transform)
    }

    /**
     * verticalBorder moves the left and right edges inward and horizontalBorder moves the top and
     * bottom; for bounds 0,0,100,40 with 3 and 0 it fills 3,0,97,40. The brush is reset to fill,
     * so the paint strokeRectInset just used can be passed straight in.
     */
    private fun fillRectInset(rect: Rect, verticalBorder: Float = 0f, horizontalBorder: Float = 0f, color: ArgbColor, brush: Paint) {
        canvas?.let {
            val left = rect.left + verticalBorder
            val top = rect.top + horizontalBorder
            val right = rect.right - verticalBorder
            val bottom = rect.bottom - horizontalBorder
            brush.applyFill(color)
            it.drawRect(left, top, right, bottom, brush)
        }
    }

    // Strokes the rect inset by half the stroke width so the border stays inside the bounds
    private fun strokeRectInset(rect: Rect, width: Float, color: ArgbColor, brush: Paint) {
        canvas?.let {
            // With width 4 on a rect spanning 0 to 100, the stroke is centred on 2 and 98, so it
            // covers 0 to 4 and 96 to 100.
            val half = width / 2
            val top = rect.top + half
            val right = rect.right - half
            val bottom = rect.bottom - half
            brush.applyStroke(color, width)
            it.drawRect(rect.left + half, top, right, bottom, brush)
        }
    }

    /**
     * angleTo goes to Canvas.drawArc as the sweep, measured in degrees clockwise from the 3
     * o'clock direction. The wedge joins the centre (useCenter true); with stroke the full oval
     * outline is drawn first and the wedge edges are stroked, and without stroke only a filled
     * wedge is drawn.
     */
    fun drawArc(rect: ScaledRect, fill: ArgbColor, angleFrom: Float, angleTo: Float, stroke: Boolean = true){
        val bounds = RectF(rect.bounds)

        val paint = if (stroke) {
            PaintPool.obtain().also {
                // The 5-pixel width is not multiplied by ScaledViewGroup.scale.
                it.applyStroke(fill, 5f)
                canvas?.drawOval(bounds, it)
            }
        } else {
            PaintPool.obtain().also {
                it.applyFill(fill)
            }
        }

        canvas?.drawArc(bounds, angleFrom, angleTo, true, paint)
        PaintPool.recycle(paint)
    }

    fun fillOval(rect: ScaledRect, color: ArgbColor){
        val paint = PaintPool.obtain()
        paint.applyFill(color)

        val bounds = RectF(rect.bounds)
        canvas?.drawOval(bounds, paint)

        PaintPool.recycle(paint)
    }

    /**
     * Radius comes from the width alone, so the circle sits against the left and top edges; bounds
     * 10,20,50,60 give radius 20 and centre 30,40.
     */
    fun drawCircleBordered(rect: ScaledRect, fillColor: ArgbColor, borderColor: ArgbColor, borderWidth: Float){
        val radius = (rect.bounds.right - rect.bounds.left)/2f
        val cx: Float = rect.bounds.left + radius
        val cy: Float = rect.bounds.top + radius

        val paint = PaintPool.obtain()

        paint.applyFill(fillColor)

        canvas?.drawCircle(cx, cy,radius,paint)

        val stroke = borderWidth*ScaledViewGroup.scale

        paint.applyStroke(borderColor, stroke)

        // Shrinking the radius by half the stroke keeps the border inside the filled disc, plus
        // 0.4 pixel; borderWidth 2 at scale 3 gives stroke 6 and radius 17.4, covering 14.4 to
        // 20.4.
        canvas?.drawCircle(cx, cy, ((radius - stroke/2)+0.4).toFloat(), paint)
        PaintPool.recycle(paint)
    }

    /**
     * Draws the full oval outline in fillCircle at 5 pixels, then a 50-degree arc from 0 degrees
     * whose sweep gradient is centred on pixel 100,100 whatever the bounds are.
     */
    fun drawSweepGradientRing(rect: ScaledRect, startColor: ArgbColor, endColor: ArgbColor, fillCircle: ArgbColor){
        val paint = PaintPool.obtain()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.color = fillCircle.argb
        paint.isAntiAlias = true

        val bounds = RectF(rect.bounds)
        canvas?.drawOval(bounds, paint)

        gradientColors[0] = startColor.argb
        gradientColors[1] = endColor.argb

        val sweep = SweepGradient(100f, 100f, gradientColors, gradientStops)
        // Once a shader is set, it supplies the colour, and only the alpha of fillCircle still
        // applies.
        paint.shader = sweep

        canvas?.drawArc(bounds, 0f, 50f, false, paint)
        PaintPool.recycle(paint)
        clearScratch()
    }

    /**
     * Stroke width goes through scaleByLayout, and the arc starts at 0 degrees and sweeps
     * sweepAngle.
     */
    fun drawSweepArc(rect: ScaledRect, startColor: ArgbColor, endColor: ArgbColor, sweepAngle: Float, strokeWidth: Float){
        val stroke = ScaledViewGroup.scaleByLayout(strokeWidth)

        val paint = PaintPool.obtain()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.isAntiAlias = true

        val bounds = RectF(rect.bounds)

        gradientColors[0] = startColor.argb
        gradientColors[1] = endColor.argb

        // The gradient centre is half the width and height measured from the canvas origin, not
        // from bounds.left and bounds.top, so it matches the arc's centre only when bounds start
        // at 0,0. The colours spread over the full turn, so a 90-degree arc shows only the first
        // quarter of the blend.
        val sweep = SweepGradient(rect.bounds.width()/2f, rect.bounds.height()/2f, gradientColors, gradientStops)
        paint.shader = sweep

        // Inset by a full stroke width on every side; bounds 0,0,200,200 with stroke 10 give an
        // arc box of 10,10,190,190.
        canvas?.drawArc(rect.bounds.left+stroke, rect.bounds.top+stroke, rect.bounds.right-stroke, rect.bounds.bottom-stroke, 0.0f, sweepAngle, false, paint)
        PaintPool.recycle(paint)
        clearScratch()
    }

    /**
     * Like drawSweepGradientRing but without the full oval outline; only the 50-degree gradient
     * arc is drawn, centred on pixel 100,100.
     */
    fun drawSweepRing(rect: ScaledRect, startColor: ArgbColor, endColor: ArgbColor, fillCircle: ArgbColor){
        val paint = PaintPool.obtain()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        paint.color = fillCircle.argb
        paint.isAntiAlias = true

        val bounds = RectF(rect.bounds)

        gradientColors[0] = startColor.argb
        gradientColors[1] = endColor.argb

        val sweep = SweepGradient(100f, 100f, gradientColors, gradientStops)
        paint.shader = sweep

        canvas?.drawArc(bounds, 0f, 50f, false, paint)
        PaintPool.recycle(paint)
        clearScratch()
    }

    /**
     * Source and destination are both rect.bounds, so that region of the bitmap is drawn at the
     * same pixel place without scaling. The paint colour tints only ALPHA_8 bitmaps; for others
     * only its alpha applies.
     */
    fun drawBitmapTinted(image: Bitmap, rect: ScaledRect, fillColor: ArgbColor){
        val paint = PaintPool.obtain()
        paint.applyFill(fillColor)
        canvas?.drawBitmap(image, rect.bounds, rect.bounds, paint)
        PaintPool.recycle(paint)
    }

    /**
     * Both endpoints go through scaleByLayout, and the width is scale times width; a null
     * strokeCap leaves the cap the pooled paint already has.
     */
    fun drawLine(strokeColor: ArgbColor, width: Float, from: Point2, to: Point2, strokeCap: Paint.Cap? = null){
        val scale = ScaledViewGroup.scale

        val paint = PaintPool.obtain()

        paint.applyStroke(strokeColor, scale*width)
        paint.isAntiAlias = true

        strokeCap?.let {
            paint.strokeCap = it
        }

        canvas?.drawLine(ScaledViewGroup.scaleByLayout(from.x),
            ScaledViewGroup.scaleByLayout(from.y),
            ScaledViewGroup.scaleByLayout(to.x),
            ScaledViewGroup.scaleByLayout(to.y),
            paint)

        PaintPool.recycle(paint)
    }

    /**
     * Endpoints are scaled, but the gradient's own coordinates are used as given, in pixels; the
     * stroke width is whatever the pooled paint carries.
     */
    fun drawGradientLine(from: Point2, to: Point2, linierGradient: LinearGradient){
        val paint = PaintPool.obtain()
        paint.shader = linierGradient
        canvas?.drawLine(ScaledViewGroup.scaleByLayout(from.x),
            ScaledViewGroup.scaleByLayout(from.y),
            ScaledViewGroup.scaleByLayout(to.x),
            ScaledViewGroup.scaleByLayout(to.y),
            paint)
        PaintPool.recycle(paint)
    }

    /**
     * The path must already be in pixels; nothing is scaled here.
     */
    fun fillPath(path: PathData, color: ArgbColor, antiAlias: Boolean = false){
        val paint = PaintPool.obtain()
        paint.applyFill(color)
        paint.isAntiAlias = antiAlias
        canvas?.drawPath(path, paint)
        PaintPool.recycle(paint)
    }

    fun drawShadowPath(path: PathData, shadowRadius: Float, shadowX: Float, shadowY: Float, color: ArgbColor, shadowColor: ArgbColor, antiAlias: Boolean = false){
        val paint = PaintPool.obtain()
        // The shadow layer is set only when the fill colour has alpha above zero.
        if(color.alpha > 0) {
            paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor.argb)
        }
        paint.isAntiAlias = antiAlias
        paint.pathEffect = PathEffect()

        paint.applyFill(color)
        canvas?.drawPath(path, paint)
        PaintPool.recycle(paint)
    }

    /**
     * First paints the whole clip area with defaultColor, then builds a closed path in which each
     * x goes through scaleByLayout while each y is multiplied by scale. An empty points array
     * gives an empty path, which draws nothing.
     */
    fun drawPolygon(points: Array<Point2>, fillColor: ArgbColor? = null, strokeColor: ArgbColor? = null, strokeWidth: Float? = null){
        val paint = PaintPool.obtain()
        paint.applyFill(defaultColor)
        canvas?.drawPaint(paint)

        val polygonPath = PathPool.obtain()

        for (i in points.indices) {
            val point = points[i]
            if (i == 0) {
                polygonPath.moveTo(ScaledViewGroup.scaleByLayout(point.x), ScaledViewGroup.scale * point.y)
            } else {
                polygonPath.lineTo(ScaledViewGroup.scaleByLayout(point.x), ScaledViewGroup.scale * point.y)
            }
        }
        polygonPath.close()

        // Without fillColor, the path is filled in defaultColor.
        fillColor?.let {
            paint.applyFill(it)
        }

        canvas?.drawPath(polygonPath, paint)

        // strokeWidth is used as pixels, unscaled; unless both stroke arguments are given, the
        // second drawPath repeats the fill.
        if(strokeColor != null && strokeWidth != null) {
            paint.applyStroke(strokeColor, strokeWidth)
        }

        canvas?.drawPath(polygonPath, paint)
        PaintPool.recycle(paint)
        PathPool.recycle(polygonPath)
    }

    /**
     * Bounds are used as pixels with no scaling.
     */
    fun fillRect(rect: ScaledRect, fillColor: ArgbColor) {
        val paint = PaintPool.obtain()
        canvas?.let {
            paint.applyFill(fillColor)
            it.drawRect(
                rect.bounds.left.toFloat(),
                rect.bounds.top.toFloat(),
                rect.bounds.right.toFloat(),
                rect.bounds.bottom.toFloat(),
                paint)
        }
        PaintPool.recycle(paint)
    }

    /**
     * The border is stroked inside the bounds, and the fill is inset by the full width so it meets
     * the border's inner edge; bounds 0,0,100,50 with width 4 give a border from 0 to 4 and a fill
     * of 4,4,96,46.
     */
    fun drawBorderedRect(rect: ScaledRect, fillColor: ArgbColor, borderColor: ArgbColor, borderWidth: Float) {

        val paint = PaintPool.obtain()

        val widthScaled = ScaledViewGroup.scaleByLayout(borderWidth)

        strokeRectInset(rect.bounds, widthScaled, borderColor, paint)

        // A fully transparent fill is skipped and only the border is drawn.
        if(fillColor.alpha != 0){
            fillRectInset(rect.bounds, widthScaled, widthScaled, fillColor, paint)
        }
        PaintPool.recycle(paint)
    }

    fun drawBorderedRectVertical(rect: ScaledRect, fillColor: ArgbColor, borderColor: ArgbColor, borderWidth: Float) {

        val widthScaled = ScaledViewGroup.scaleByLayout(borderWidth)

        // With a transparent fill, only left and right bars are drawn, placed from 0,0 using the
        // bounds' width and height rather than bounds.left and bounds.top.
        if(fillColor.alpha == 0) {
            val paint = PaintPool.obtain()
            paint.applyFill(borderColor)
            canvas?.drawRect(0f, 0f, widthScaled, rect.bounds.height().toFloat(), paint)
            canvas?.drawRect(rect.bounds.width() - widthScaled, 0f, rect.bounds.width().toFloat(), rect.bounds.height().toFloat(), paint)
            PaintPool.recycle(paint)

            return
        }

        val paint = PaintPool.obtain()

        // All four sides are stroked, but the fill is inset only on the left and right, so it
        // overlaps the top and bottom borders.
        strokeRectInset(rect.bounds, widthScaled, borderColor, paint)

        fillRectInset(rect.bounds, widthScaled, 0f, fillColor, paint)

        PaintPool.recycle(paint)


    }

    fun drawBorderedRectHorizontal(rect: ScaledRect, fillColor: ArgbColor, borderColor: ArgbColor, borderWidth: Float) {

        val widthScaled = ScaledViewGroup.scaleByLayout(borderWidth)

        // With a transparent fill, only top and bottom bars are drawn, placed from 0,0 using the
        // bounds' width and height.
        if(fillColor.alpha == 0){
            val paint = PaintPool.obtain()
            paint.applyFill(borderColor)
            canvas?.drawRect(0f, 0f, rect.bounds.width().toFloat(), widthScaled, paint)
            canvas?.drawRect(0f, rect.bounds.height()-widthScaled, rect.bounds.width().toFloat(), rect.bounds.height().toFloat(), paint)
            PaintPool.recycle(paint)

            return
        }

        val paint = PaintPool.obtain()

        // All four sides are stroked, but the fill is inset only at the top and bottom, so it
        // overlaps the left and right borders.
        strokeRectInset(rect.bounds, widthScaled, borderColor, paint)

        fillRectInset(rect.bounds, 0f, widthScaled, fillColor, paint)

        PaintPool.recycle(paint)
    }

    /**
     * The corner radius and border width are multiplied by scale directly. The border is inset by
     * half its width and the fill by the full width, and both use the same corner radius.
     */
    fun drawRoundRectBordered(rect: ScaledRect, fillColor: ArgbColor, borderColor: ArgbColor, borderWidth: Float, cornerRadius: Float){

        val paint = PaintPool.obtain()

        val cornerSize = cornerRadius*ScaledViewGroup.scale

        val widthScaled = borderWidth*ScaledViewGroup.scale

        canvas?.let {
            paint.applyStroke(borderColor, widthScaled)
            it.drawRoundRect(rect.bounds.left+widthScaled/2,
                rect.bounds.top+widthScaled/2,
                rect.bounds.right-widthScaled/2,
                rect.bounds.bottom-widthScaled/2,
                cornerSize,
                cornerSize,
                paint)
        }

        // The paint is recycled on this early exit as well as at the end.
        if(fillColor.alpha == 0){
            PaintPool.recycle(paint)
            return
        }

        canvas?.let {
            paint.applyFill(fillColor)
            it.drawRoundRect(rect.bounds.left+widthScaled,
                rect.bounds.top+widthScaled,
                rect.bounds.right-widthScaled,
                rect.bounds.bottom-widthScaled,
                cornerSize,
                cornerSize,
                paint)
        }
        PaintPool.recycle(paint)

    }

    fun fillRoundRect(rect: ScaledRect, fillColor: ArgbColor, cornerRadius: Float) {
        val paint = PaintPool.obtain()

        // One radius, converted through scaleByLayout, is used for all four corners.
        val cornerSize = ScaledViewGroup.scaleByLayout(cornerRadius)

        canvas?.let {
            paint.applyFill(fillColor)
            it.drawRoundRect(
                rect.bounds.left.toFloat(),
                rect.bounds.top.toFloat(),
                rect.bounds.right.toFloat(),
                rect.bounds.bottom.toFloat(),
                cornerSize,
                cornerSize,
                paint
            )
        }
        PaintPool.recycle(paint)
    }

    /**
     * corners holds one radius per corner, in the order top-left, top-right, bottom-right,
     * bottom-left, and each is written twice as an x/y pair. More than four entries would write
     * past index 7 and throw.
     */
    fun fillRoundRectCorners(rect: ScaledRect, fillColor: ArgbColor, corners: FloatArray) {
        val paint = PaintPool.obtain()
        paint.applyFill(fillColor)
        val myPath = PathPool.obtain()

        val result = scratchCorners
        for (i in corners.indices) {
            val cornerSize = ScaledViewGroup.scaleByLayout(corners[i])
            val index = i * 2
            result[index] = cornerSize
            result[index + 1] = cornerSize
        }

        myPath.addRoundRect(
            rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            result,
            Path.Direction.CW)
        canvas?.drawPath(myPath, paint)
        PathPool.recycle(myPath)
        PaintPool.recycle(paint)
        clearScratch()
    }

    /**
     * The gradient runs diagonally from the canvas origin to the bounds' bottom-right corner. A
     * null colorLocations spaces the two colours evenly; a non-null one must have two entries, or
     * LinearGradient throws IllegalArgumentException.
     */
    fun fillGradientRoundRect(rect: ScaledRect, from: ArgbColor, to: ArgbColor, colorLocations: FloatArray? = null, cornerRadius: Float) {
        gradientColors[0] = from.argb
        gradientColors[1] = to.argb

        val paint = PaintPool.obtain()
        paint.shader = LinearGradient(0f, 0f, rect.bounds.right.toFloat(), rect.bounds.bottom.toFloat(),
            gradientColors, colorLocations, Shader.TileMode.CLAMP)

        val cornerSize = ScaledViewGroup.scaleByLayout( cornerRadius)

        canvas?.drawRoundRect(
            rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            cornerSize,
            cornerSize,
            paint
        )
        PaintPool.recycle(paint)
    }

    /**
     * Start and end points are layout units passed through scaleByLayout, while the corner radius
     * is multiplied by scale.
     */
    fun fillGradientRoundRectPoints(rect: ScaledRect, from: ArgbColor, to: ArgbColor, colorLocations: FloatArray? = null, cornerRadius: Float, startPoint: Point2, endPoint: Point2) {
        gradientColors[0] = from.argb
        gradientColors[1] = to.argb

        val paint = PaintPool.obtain()
        paint.shader = LinearGradient(ScaledViewGroup.scaleByLayout(startPoint.x), ScaledViewGroup.scaleByLayout(startPoint.y),
            ScaledViewGroup.scaleByLayout(endPoint.x),
            ScaledViewGroup.scaleByLayout(endPoint.y),
            gradientColors, colorLocations, Shader.TileMode.CLAMP)

        val cornerSize = cornerRadius*ScaledViewGroup.scale

        canvas?.drawRoundRect(
            rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            cornerSize,
            cornerSize,
            paint
        )
        PaintPool.recycle(paint)
    }

    /**
     * The gradient runs from y 0 to bounds.bottom, and CLAMP repeats the end colours beyond that
     * range.
     */
    fun fillVerticalGradientRoundRect(rect: ScaledRect, from: ArgbColor, to: ArgbColor, colorLocations: FloatArray? = null, cornerRadius: Float) {
        gradientColors[0] = from.argb
        gradientColors[1] = to.argb

        val paint = PaintPool.obtain()
        paint.shader = LinearGradient(0f, 0f, 0f, rect.bounds.bottom.toFloat(),
            gradientColors, colorLocations, Shader.TileMode.CLAMP)

        val cornerSize = ScaledViewGroup.scaleByLayout(cornerRadius)

        canvas?.drawRoundRect(
            rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            cornerSize,
            cornerSize,
            paint
        )
        PaintPool.recycle(paint)
    }

    /**
     * Builds a fresh eight-entry radii array on each call, filled the same way as in
     * fillRoundRectCorners, with the gradient running from y 0 to bounds.bottom.
     */
    fun fillVerticalGradientCorners(rect: ScaledRect, from: ArgbColor, to: ArgbColor, colorLocations: FloatArray? = null, corners: FloatArray) {
        gradientColors[0] = from.argb
        gradientColors[1] = to.argb
        val paint = PaintPool.obtain()
        paint.shader = LinearGradient(0f, 0f, 0f, rect.bounds.bottom.toFloat(),
            gradientColors, colorLocations, Shader.TileMode.CLAMP)

        val cornersScaled = FloatArray(8)

        for (i in corners.indices) {
            val cornerSize = ScaledViewGroup.scaleByLayout(corners[i])
            val index = i * 2
            cornersScaled[index] = cornerSize
            cornersScaled[index + 1] = cornerSize
        }

        val myPath = PathPool.obtain()
        myPath.addRoundRect(rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            cornersScaled,
            Path.Direction.CW)

        canvas?.drawPath(myPath, paint)
        PathPool.recycle(myPath)
        PaintPool.recycle(paint)
        clearScratch()
    }

    /**
     * The gradient runs from x 0 to bounds.right at a constant y, so the colour changes only
     * across the width.
     */
    fun fillHorizontalGradientRoundRect(rect: ScaledRect, from: ArgbColor, to: ArgbColor, colorLocations: FloatArray? = null, cornerRadius: Float) {
        gradientColors[0] = from.argb
        gradientColors[1] = to.argb

        val paint = PaintPool.obtain()
        paint.shader = LinearGradient(0f, 0f, rect.bounds.right.toFloat(), 0f,
            gradientColors, colorLocations, Shader.TileMode.CLAMP)

        val cornerSize = ScaledViewGroup.scaleByLayout(cornerRadius)

        canvas?.drawRoundRect(
            rect.bounds.left.toFloat(),
            rect.bounds.top.toFloat(),
            rect.bounds.right.toFloat(),
            rect.bounds.bottom.toFloat(),
            cornerSize,
            cornerSize,
            paint
        )
        PaintPool.recycle(paint)
    }

}
