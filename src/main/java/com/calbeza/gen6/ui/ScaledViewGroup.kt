/*
 * Base view group that keeps its size and position in density-independent units and converts them
 * to pixels with the shared scale only when it lays itself out, snapshots or handles touches.
 * Setters for width, height, position and visibility do not act at once: they set flags and hand
 * the view to the ThreadDispatcher queues, which later lead to performValidation, applyLayout and
 * refreshGraphics. Children are tracked twice, in the subviews list and in the Android view
 * hierarchy, and the add, insert and remove methods keep both in step while setting superview and
 * nest level. Drawing uses a pooled CanvasRenderer that draw obtains and onDraw hands to
 * drawContent and recycles.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import com.calbeza.gen6.validation.GraphicsValidationState
import com.calbeza.gen6.validation.Invalidatable
import com.calbeza.gen6.validation.Layoutable
import com.calbeza.gen6.validation.NestedObserver
import com.calbeza.gen6.validation.ParentContainer
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.gen6.validation.ValidationState
import kotlin.math.floor

open class ScaledViewGroup(context: Context) : ViewGroup(context),
    Layoutable, ParentContainer, Invalidatable, ChildContainer, Viewable, Nestable, NestedObserver {

    /**
     * Set on ACTION_DOWN and cleared when a move leaves the view's screen rectangle or on release;
     * ACTION_UP calls tapHandler only while it is still set.
     */
    private var tapArmed = false

    override var validationState: ValidationState = ValidationState.Normal

    override var subviews: MutableList<Viewable> = mutableListOf()

    override var superview: Viewable? = null

    override var includeInLayout: Boolean = true

    override var frameInvalidated: Boolean = false

    private var pendingGraphics: CanvasRenderer? = null

    override var graphicsValidationState: GraphicsValidationState = GraphicsValidationState.Normal

    override var graphicsInvalidated: Boolean = false

    override var staticWidth: Int = 0

    override var nestLevel: Int = 0

    internal var needsCreateChildren = true

    /**
     * Before the creation step in onDetached has run, flags set by markNeedsMeasure or
     * markNeedsLayout just wait here, and that step queues the view itself.
     */
    private fun scheduleValidation() {
        if (validationState == ValidationState.Normal && !needsCreateChildren) {
            ThreadDispatcher.instance.enqueueValidation(this)
        }
    }

    /**
     * Refilled from getDrawingRect on each applyLayout and passed to drawContent, so drawing sees
     * the bounds from the last layout pass.
     */
    private val drawingRect: ScaledRect by lazy { ScaledRect(0f, 0f, 0f, 0f) }

    open var tapHandler: ((TapEvent) -> Unit)? = null

    private var userInteractionEnabled = true

    open fun setUserInteractionEnabled(enabled: Boolean) {
        userInteractionEnabled = enabled
    }

    var clipsToBounds: Boolean
        get() = clipChildren
        set(value) { clipChildren = value }

    /**
     * Asks the superview, if any, to remove this view, then calls onAttached on this view.
     */
    override fun layoutChildren() {
        superview?.removeChildAndNotify(this)
        onAttached()
    }

    /**
     * Forwards up the chain of ChildContainer superviews; with no such superview nothing happens.
     */
    override fun refresh() {
        (superview as? ChildContainer)?.refresh()
    }

    open fun onCreateChildren() {
    }

    override fun onAttached() {
    }

    open fun onLayoutUpdate() {
    }

    final override fun removeAllSubviews() {
        subviews.clear()
        this.removeAllViews()
    }

    fun onBindLayout() {}

    open fun onRemeasure() {
    }

    /**
     * The initial defaultColor is never passed to setBackgroundColor, so the Android background is
     * set only once a different colour is assigned; equal values are ignored.
     */
    open var backgroundColor: ArgbColor = defaultColor
        set(value) {
            if (field == value) return
            field = value
            super.setBackgroundColor(value.argb)
        }

    open fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {}

    /**
     * addChild, addSubview and insertChild call this after setting superview and before attaching.
     * A parent at nest level 2 gives this view level 3. needsCreateChildren is cleared before
     * onCreateChildren runs, so marks made inside it pass scheduleValidation's check.
     */
    override fun onDetached() {
        // Inherit nestLevel from parent
        if (superview is NestedObserver) {
            nestLevel = (superview as NestedObserver).nestLevel + 1
        }
        if (needsCreateChildren) {
            needsCreateChildren = false
            needsLayout = true
            needsMeasure = true
            ThreadDispatcher.instance.enqueueValidation(this)
            onCreateChildren()
        }
    }

    fun markNeedsMeasure() {
        needsMeasure = true
        scheduleValidation()
    }

    fun markNeedsLayout() {
        needsLayout = true
        scheduleValidation()
    }

    /**
     * Stored in units; widthInt truncates, so 12.7 gives 12. Unlike height, a width change also
     * requests a remeasure, which subclasses use to fit content to the width.
     */
    override var width: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            widthInt = value.toInt()
            markNeedsMeasure()
            markFrameDirty()
            markGraphicsDirty()
        }

    override var height: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            heightInt = value.toInt()
            markFrameDirty()
            markGraphicsDirty()
        }

    /**
     * Assigning null turns clipToOutline off and clears outlineProvider as well.
     */
    var clipOutline: ViewOutlineProvider? = null
        set(value) {
            if(value == field) return
            field = value
            this.clipToOutline = value != null
            this.outlineProvider = field
        }

    override val children: List<Viewable> get() = subviews

    var visible: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            // GONE rather than INVISIBLE, so a hidden view takes no space in Android layout.
            setVisibility(if (value) View.VISIBLE else View.GONE)
            markGraphicsDirty()
        }

    override var widthInt: Int = 0
        get() = field
        set(value) {
            if (field == value) return
            field = value
        }

    override var heightInt: Int = 0
        get() = field
        set(value) {
            if (field == value) return
            field = value
        }

    override var percentWidth: Float = -1f
        get() = field
        set(value) {
            if (field == value) return
            field = value
        }

    /**
     * ViewGroup skips onDraw by default; this makes Android call onDraw, which drawContent relies
     * on.
     */
    init {
        setWillNotDraw(false)
    }

    final override fun setWillNotDraw(willNotDraw: Boolean) {
        super.setWillNotDraw(willNotDraw)
    }

    final override fun addView(child: View?) {
        super.addView(child)
    }

    /**
     * Set by markNeedsLayout and markNeedsMeasure and consumed by performValidation.
     */
    private var needsLayout: Boolean = false
    private var needsMeasure: Boolean = false

    /**
     * Layout updates run before remeasure. Each flag is cleared before its callback, so a callback
     * that marks the view again leaves the flag set for a later pass. Resetting to Normal at the
     * end lets scheduleValidation queue the view again.
     */
    final override fun performValidation() {
        if (needsLayout) {
            needsLayout = false
            onLayoutUpdate()
        }
        if (needsMeasure) {
            needsMeasure = false
            onRemeasure()
        }
        validationState = ValidationState.Normal
    }

    /**
     * Reused on every ACTION_MOVE to hold the view's rectangle in screen pixels.
     */
    val globalRect: Rect by lazy { Rect() }

    /**
     * Skips the frame queue while frameInvalidated is set; this method does not set the flag
     * itself.
     */
    fun markFrameDirty() {
        if(frameInvalidated) return
        ThreadDispatcher.instance.enqueueFrame(this)
    }

    open fun isInteractionEnabled(): Boolean = userInteractionEnabled

    fun markGraphicsDirty() {
        if (graphicsInvalidated) return
        // Set before queueing, so repeated marks queue the view once until refreshGraphics clears
        // the flag.
        graphicsInvalidated = true
        ThreadDispatcher.instance.enqueueGraphics(this)
    }

    /**
     * invalidate makes Android redraw, which runs draw and then onDraw.
     */
    final override fun refreshGraphics() {
        if (graphicsInvalidated) {
            graphicsInvalidated = false
            invalidate()
        }
    }

    /**
     * The child leaves its old ScaledViewGroup parent first, so it is never in two subviews lists.
     * superview and nestLevel are set before onDetached so the creation step sees its parent; a
     * parent at level 1 gives the child level 2. Index -1 appends.
     */
    override fun <T> addChild(child: T) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        (child.superview as? ScaledViewGroup)?.removeChildView(child)
        child.superview = this
        child.nestLevel = nestLevel + 1
        child.onDetached()
        subviews.add(child)
        addView(child, -1)
        child.onAttached()
        onSubviewAdded(child)
    }

    /**
     * Like addChild, for children that carry no nest level.
     */
    override fun <T> addSubview(view: T) where T : ViewGroup, T : Viewable, T : Nestable {
        (view.superview as? ScaledViewGroup)?.removeChildView(view)
        // nestLevel is not assigned here, but onDetached still sets it to the parent's level plus
        // one when the new superview is a NestedObserver, as ScaledViewGroup is.
        view.superview = this
        view.onDetached()
        subviews.add(view)
        addView(view, -1)
        view.onAttached()
        onSubviewAdded(view)
    }

    // Position is kept in pixels; getX/getY return density-independent values
    private var pixelX = 0f
    private var pixelY = 0f

    private var visibilityPending = false

    /**
     * With scale 2, setX(10) stores 20 pixels and getX returns 10.
     */
    override fun getX(): Float = pixelX / scale

    override fun getY(): Float = pixelY / scale

    override fun setX(x: Float) {
        // Compares in pixels; an unchanged position does not mark the frame.
        if (x * scale == pixelX) return
        pixelX = x * scale
        markFrameDirty()
    }

    override fun setY(y: Float) {
        if (y * scale == pixelY) return
        pixelY = y * scale
        markFrameDirty()
    }

    /**
     * Ignores views whose superview is another parent, and calls no callbacks on the removed
     * child.
     */
    fun <T> removeChildView(child: T) where T : ViewGroup, T : Viewable, T : Nestable {
        if (child.superview == this) {
            child.superview = null
            subviews.remove(child)
            removeView(child)
        }
    }

    /**
     * An index at or past childCount appends: with 3 children, at 5 adds at the end. Unlike
     * addChild, onSubviewAdded runs before the child's onAttached.
     */
    override fun <T> insertChild(child: T, at: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        (child.superview as? ScaledViewGroup)?.removeChildView(child)
        child.superview = this
        child.nestLevel = nestLevel + 1
        child.onDetached()
        if (childCount > at) {
            subviews.add(at, child)
            addView(child, at)
        } else {
            subviews.add(child)
            addView(child, -1)
        }
        onSubviewAdded(child)
        child.onAttached()
    }

    /**
     * Same removal as removeChildView, then calls onAttached on the removed child.
     */
    final override fun <T> removeChildAndNotify(child: T) where T : ViewGroup, T : Viewable, T : Nestable {
        if (child.superview == this) {
            child.superview = null
            subviews.remove(child)
            removeView(child)
            child.onAttached()
        }
    }

    final override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Called from onInterceptTouchEvent with raw screen coordinates divided by scale; the result
     * is not used there.
     */
    open fun dispatchTapPoint(point: Point2, event: MotionEvent?): Boolean {
        return true
    }

    /**
     * getWidth and getHeight are Android pixel sizes, not units.
     */
    fun createSnapshot(): Bitmap {
        val bmp = BitmapPool.obtainBitmap(getWidth(), getHeight())
        val c = Canvas(bmp)
        draw(c)
        return bmp
    }

    override fun applyLayout() {
        // Position and size are rounded separately, and Math.rint rounds halves to even: scale
        // 1.5, pixelX 10.4, width 7 give left 10, pixel width rint(10.5) = 10, right 20.
        layout(
            Math.rint(pixelX.toDouble()).toInt(),
            Math.rint(pixelY.toDouble()).toInt(),
            (Math.rint(pixelX.toDouble()) + Math.rint((width * scale).toDouble())).toInt(),
            (Math.rint(pixelY.toDouble()) + Math.rint((height * scale).toDouble())).toInt()
        )
        if (visibilityPending) {
            visibilityPending = false
            setVisibility(if (visible) View.GONE else View.VISIBLE)
        }
        // Fills the bounds with this view's visible pixel rectangle in its own coordinates, then
        // applyBounds is called on the same ScaledRect.
        getDrawingRect(drawingRect.bounds)
        drawingRect.applyBounds()
    }

    /**
     * Empty: children are placed by their own applyLayout, not by the parent.
     */
    final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    /**
     * After makeTransparent the view never reports itself opaque; otherwise Android's default
     * decides.
     */
    final override fun isOpaque(): Boolean {
        if(transparent) return false
        return super.isOpaque()
    }

    /**
     * Uses the position within the window, converted from pixels to units.
     */
    fun getScreenPoint(): Point2 {
        val locationOnScreen = intArrayOf(0, 0)
        this.getLocationInWindow(locationOnScreen)
        return Point2(locationOnScreen[0] / scale, locationOnScreen[1] / scale)
    }

    /**
     * The renderer wraps this canvas and is picked up by onDraw, which super.draw calls.
     */
    final override fun draw(canvas: Canvas) {
        pendingGraphics = GraphicsPool.obtain(canvas)
        super.draw(canvas)
    }

    final override fun onDraw(canvas: Canvas) {
        pendingGraphics?.let {
            drawContent(drawingRect, it)
            GraphicsPool.recycle(it)
            pendingGraphics = null
        }
        graphicsValidationState = GraphicsValidationState.Normal
    }

    final override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is intercepted; otherwise the tap point is reported and interception is
        // left to the default.
        if (ev == null){return true}
        dispatchTapPoint(Point2(ev.rawX / scale, ev.rawY / scale), ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Without interaction enabled or a tapHandler, events go to the default View handling.
        // Otherwise every action returns true, so the view keeps receiving the rest of the
        // gesture.
        if (isInteractionEnabled() && tapHandler != null) {
            if (event == null) {
                performClick()
                return true
            }
            return when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    tapArmed = true
                    performClick()
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Check rect, if fail then disarm
                    val loc = intArrayOf(0, 0)
                    // Screen location plus size in pixels: location (100, 200), width 50 and scale
                    // 2 give x from 100 to 200.
                    getLocationOnScreen(loc)
                    globalRect.set(
                        Rect(
                            loc[0],
                            loc[1],
                            (loc[0] + (width * scale)).toInt(),
                            (loc[1] + (height * scale)).toInt()
                        )
                    )
                    if (!globalRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        tapArmed = false
                    }
                    performClick()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (!tapArmed){ performClick(); return true}
                    tapArmed = false
                    tapHandler?.let {
                        // The handler gets raw pixel coordinates, whereas dispatchTapPoint gets
                        // them divided by scale.
                        it(TapEvent(Point2(event.rawX, event.rawY), event))
                    }
                    performClick()
                    true
                }
                else -> {
                    performClick(); true
                }
            }

        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns true whatever the superclass returns.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private var transparent = false

    fun makeTransparent() {
        transparent = true
    }

    // Draws this view into a new bitmap and wraps it in an image view of the same size
    fun createSnapshotView(): PooledBitmapView {
        // Allocated directly rather than from BitmapPool; the new view copies width and height in
        // units so it matches this view's size.
        val bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return PooledBitmapView(context).apply {
            image = bitmap
            width = this@ScaledViewGroup.width
            height = this@ScaledViewGroup.height
        }
    }

    companion object Companion {

        /**
         * Pixels per density-independent unit. Stays 0 until initDensity is called; the activity
         * calls it when it measures the screen (AppDelegate), before any view is laid out.
         */
        var scale: Float = 0f
            private set
        /**
         * Resources.getSystem gives the system-wide display metrics, not those of a particular
         * activity.
         */
        fun initDensity() {
            scale = Resources.getSystem().displayMetrics.density
        }

        /**
         * Density-independent units to pixels. With density 2.0, 10 gives 20.
         */
        fun scaleByLayout(value: Float): Float = value * scale

        /**
         * Pixels to density-independent units. With density 2.0, 20 gives 10.
         */
        fun fromPixels(value: Float): Float = value / scale

        /**
         * Each function sets the item's position or size in units from the target's. Those reading
         * only target.width or height treat the target as the item's container, while alignBottom
         * and placeBelow add target.getY and so place the item beside a sibling.
         */
        val alignments: ViewConstraints = object : ViewConstraints {
            override fun placeLeftOf(target: Viewable, item: Viewable, padding: Float) {
                // Target height 100 and padding 10 give item height 90 at y 10.
                val offset = target.height - padding
                item.height = offset
                item.setY(padding)
            }

            override fun placeRightOf(target: Viewable, item: Viewable, padding: Float) {
                val offset = target.width - padding
                item.width = offset
                item.setX(padding)
            }

            // Delegates to centerVertically, which positions the item on the x axis.
            override fun centerHorizontally(target: Viewable, item: Viewable) {
                centerVertically(target, item)
            }

            override fun matchWidth(target: Viewable, item: Viewable) {
                // Target width 100 and item width 30 put the item at x 70, flush with the target's
                // right edge.
                val offset = target.width - item.width
                item.setX(offset)
            }

            override fun placeAbove(target: Viewable, item: Viewable, padding: Float) {
                // Target height 100, item height 30 and padding 8 put the item at y 62.
                val y = target.height - item.height - padding
                item.setY(y)
            }

            override fun alignTop(target: Viewable, item: Viewable) {
                val a = target.height / 2f
                val b = item.height / 2f
                // Target height 100 and item height 30 give y = floor(50 - 15) = 35.
                item.setY(floor(a - b))
            }

            override fun alignBottom(target: Viewable, item: Viewable) {
                val y = target.getY() + target.height
                item.setY(y)
            }

            override fun placeBelow(target: Viewable, item: Viewable, padding: Float) {
                // Target at y 20 with height 40 and padding 5 puts the item at y 65.
                val y = target.getY() + target.height + padding
                item.setY(y)

            }

            override fun centerVertically(target: Viewable, item: Viewable) {
                val a = target.width / 2f
                val b = item.width / 2f
                // floor keeps odd widths on whole units: widths 101 and 40 give floor(50.5 - 20) =
                // 30.
                item.setX(floor(a - b))
            }

            override fun placeInside(target: Viewable, item: Viewable, padding: Float) {
                // Target width 100, item width 30 and padding 10 give x 60.
                val x = target.width - item.width - padding
                item.setX(x)
            }

        }

    }
}
