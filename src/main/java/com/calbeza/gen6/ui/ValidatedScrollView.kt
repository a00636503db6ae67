package com.calbeza.gen6.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.calbeza.gen6.validation.GraphicsValidationState
import com.calbeza.gen6.validation.Invalidatable
import com.calbeza.gen6.validation.LayoutItem
import com.calbeza.gen6.validation.Layoutable
import com.calbeza.gen6.validation.NestedObserver
import com.calbeza.gen6.validation.ParentContainer
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.gen6.validation.ValidationState

/**
 * NestedScrollView that hosts its content in a [ScaledViewGroup] and takes part in the
 * frame, layout, graphics and validation queues.
 */
open class ValidatedScrollView(
    context: Context
) : NestedScrollView(context, null),
    LayoutItem, ParentContainer, Invalidatable, Layoutable, Refreshable, NestedObserver, Viewable, Nestable {

    /** Custom distributor for percentage widths (measureOnlyLayout is used when null). */
    var percentageWidthDistributor: ((Viewable, LayoutProperties) -> Unit)? = null

    // === Layout node tree support ===
    override var percentWidth: Float = -1f
    override var includeInLayout: Boolean = true
    override var nestLevel: Int = 0
    override var needsLayout = false
    override var frameInvalidated = false
    override var superview: Viewable? = null
    override var subviews: MutableList<Viewable> = mutableListOf()
    /**
     * Bounds are filled by applyLayout and passed to drawGraphics on every draw.
     */
    private val scaledRect = ScaledRect()
    override var validationState: ValidationState = ValidationState.Normal
    override var graphicsValidationState: GraphicsValidationState = GraphicsValidationState.Normal
    override var graphicsInvalidated: Boolean = false
    /**
     * Set in draw and consumed and released in onDraw within the same pass.
     */
    private var pendingGraphicsOperator: CanvasRenderer? = null

    /** Content container for scrollable content. */
    private val contentView: ScaledViewGroup = ScaledViewGroup(context)
    /**
     * Guards the one-time wiring in onAttached. While it is true, invalidateValidation queues
     * nothing.
     */
    private var needsSetup = true

    // === Lifecycle and attachment hooks ===
    final override fun onAttached() {
        // Get information from parent
        (superview as? NestedObserver)?.let {
            nestLevel = it.nestLevel + 1
        }
        // A re-attach only refreshes nestLevel. The content view is added and validation queued
        // only once.
        if (needsSetup) {
            needsSetup = false

            // Wire superview
            contentView.superview = this
            // The content view sits one level below this view, which sits one level below its
            // superview.
            contentView.nestLevel = nestLevel + 1
            contentView.needsCreateChildren = false

            addView(contentView, -1)

            // Queue validation
            ThreadDispatcher.instance.enqueueValidation(this)
        }
    }

    fun onContentChanged() {}

    fun createChildren() {}

    // === Layout ===
    final override fun applyLayout() {
        // Stored position is in pixels, size is scaled to pixels
        val left = x.toInt()
        val top = y.toInt()
        // Position is already in pixels and only the size is scaled. Example: scale 2, x = 10 and
        // width 100 give right = 210.
        val right = (ScaledViewGroup.scale * width + x).toInt()
        val bottom = (ScaledViewGroup.scale * height + y).toInt()
        layout(left, top, right, bottom)
        // Setup scaled rect
        getDrawingRect(scaledRect.bounds)
    }

    final override fun layoutChildren() {
        superview?.addSubview(this)
    }

    // === Validation lifecycle ===
    final override fun performValidation() {
        // Distribute percentage widths first
        (percentageWidthDistributor ?: measureOnlyLayout).invoke(
            this,
            LayoutProperties()
        )
        // Calculate actual content size
        updateContentSize()
        // Set validation state to normal
        validationState = ValidationState.Normal
    }

    fun performMeasure() {
        contentView.performValidation()
    }

    /**
     * The flag is forced so the size is recomputed even if validation already cleared it.
     */
    final override fun runPostLayout() {
        // Mark content size as invalid
        contentSizeInvalid = true
        // Update content size immediately
        updateContentSize()
    }

    final override fun refreshGraphics() {
        if (graphicsInvalidated) {
            // Cleared before invalidate() so a later invalidateGraphics can queue again.
            graphicsInvalidated = false
            invalidate()
        }
    }

    // === Content management ===

    final override fun <T> addSubview(child: T) where T : ViewGroup, T : Viewable, T : Nestable {
        contentView.addSubview(child)
    }

    final override fun <T> removeChildAndNotify(child: T) where T : ViewGroup, T : Viewable, T : Nestable {
        contentView.removeChildAndNotify(child)
        markChildrenDirty()
    }

    private var contentSizeInvalid = true
    private fun updateContentSize() {
        // Skips the work unless a size or child change marked the content dirty.
        if (!contentSizeInvalid) return
        contentSizeInvalid = false

        // Content is at least as tall as the scroll view and reaches the bottom of every child
        var minHeight = height

        // Child tops are clamped to 0, so a child above the top cannot shrink the content.
        // Example: height 500 and a child at y = 450 with height 200 give 650.
        contentView.subviews.forEach { childView ->
            val childTop = maxOf(childView.getY(), 0f)
            val childBottom = childTop + childView.height
            if (childBottom > minHeight) {
                minHeight = childBottom
            }
        }

        // Set the content view's height directly
        contentView.height = minHeight
        // Always match width to parent
        contentView.width = width
    }

    // Adds to the content view and marks the content size dirty
    final override fun <T> addChild(child: T) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        contentView.addChild(child)
        markChildrenDirty()
    }

    final override fun <T> insertChild(child: T, index: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        contentView.insertChild(child, index)
    }

    override val children: List<Viewable>
        get() = contentView.subviews

    final override fun addView(child: View) {
        super.addView(child)
    }

    // === Public scrollview controls and wrappers ===
    var clipsToBounds: Boolean
        get() = clipChildren
        set(value) { clipChildren = value }

    /**
     * Reads convert scrollX/scrollY on every call. Writes convert to pixels and truncate to an
     * Int.
     */
    private val contentOffset: ContentOffset = object : ContentOffset(
        ScaledViewGroup.fromPixels(scrollX.toFloat()),
        ScaledViewGroup.fromPixels(scrollY.toFloat())
    ) {
        override var x: Float
            get() = ScaledViewGroup.fromPixels(scrollX.toFloat())
            set(value) {
                scrollX = ScaledViewGroup.scaleByLayout(value).toInt()
            }

        override var y: Float
            get() = ScaledViewGroup.fromPixels(scrollY.toFloat())
            set(value) {
                scrollY = ScaledViewGroup.scaleByLayout(value).toInt()
            }
    }

    fun getContentOffset(): ContentOffset = contentOffset

    fun hasChild(child: ViewGroup): Boolean {
        // Only direct children of the content view count.
        return contentView.indexOfChild(child) != -1
    }

    fun markChildrenDirty() {
        contentSizeInvalid = true
        invalidateValidation()
    }

    /**
     * Queue graphics invalidation
     */
    fun invalidateGraphics() {
        // Skip if already queued
        if (graphicsInvalidated)
            return

        graphicsInvalidated = true
        ThreadDispatcher.instance.enqueueGraphics(this)
    }

    // Graphics
    fun drawGraphics(rect: ScaledRect, graphics: CanvasRenderer) {
    }

    final override fun draw(canvas: Canvas) {
        // super.draw calls onDraw, which uses this operator and returns it to the cache.
        pendingGraphicsOperator = GraphicsPool.obtain(canvas)
        super.draw(canvas)
    }

    final override fun onDraw(canvas: Canvas) {
        val operator = pendingGraphicsOperator
        if (operator != null) {
            drawGraphics(scaledRect, operator)
            GraphicsPool.recycle(operator)
        }
        // Cleared so a later onDraw without draw never reuses a released operator.
        pendingGraphicsOperator = null
        graphicsValidationState = GraphicsValidationState.Normal
    }

    /**
     * Children are placed by applyLayout, so NestedScrollView's own layout is skipped.
     */
    final override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // Built-in layout is not used
    }

    // ScrollView Options
    var scrollEnabled: Boolean = true

    /**
     * With scrolling off, touches are never intercepted and stay with the children.
     */
    final override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        scrollEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is gated. Declining it with scrolling off stops this view from
        // receiving the rest of that gesture.
        return if (ev.action == MotionEvent.ACTION_DOWN)
            scrollEnabled && super.onTouchEvent(ev)
        else
            super.onTouchEvent(ev)
    }

    /**
     * The argument is ignored, so over-scroll is always OVER_SCROLL_NEVER, including when the View
     * constructor sets it.
     */
    override fun setOverScrollMode(overScrollMode: Int) {
        // Disable over-scroll glow effects
        super.setOverScrollMode(OVER_SCROLL_NEVER)
    }

    // === Viewable overrides ===

    // Stored in pixels
    private var x: Float = 0f
    /**
     * x and y replace View's own position. They are stored in pixels for applyLayout, and getX/getY
     * convert back.
     */
    override fun setX(x: Float) {
        val scaledX = ScaledViewGroup.scaleByLayout(x)
        if (scaledX == this.x) return
        this.x = scaledX
        invalidateFrame()
    }
    override fun getX(): Float = ScaledViewGroup.fromPixels(x)

    // Stored in pixels
    private var y: Float = 0f
    override fun setY(y: Float) {
        val scaledY = ScaledViewGroup.scaleByLayout(y)
        if (scaledY == this.y) return
        this.y = scaledY
        invalidateFrame()
    }
    override fun getY(): Float = ScaledViewGroup.fromPixels(y)

    override var width: Float = 0f
        set(value) {
            if (value == field) return
            field = value
            // Width changes also dirty the content size, because the content view always matches
            // this width.
            widthInt = value.toInt()
            markChildrenDirty()
            invalidateFrame()
            invalidateGraphics()
            invalidateValidation()
        }

    override var widthInt: Int = 0
        set(value) {
            if (field == value) return
            field = value
        }

    override var height: Float = 0f
        set(value) {
            if (value == field) return
            field = value
            markChildrenDirty()
            invalidateValidation()
            invalidateFrame()
            invalidateGraphics()
        }

    override var heightInt: Int = 0
        set(value) {
            if (field == value) return
            field = value
        }

    override var staticWidth: Int = 0

    val globalRect = Rect()

    final override fun refresh() {
        // Propagation stops here while a layout is already pending. Otherwise ancestors refresh
        // before this view queues its own layout.
        if (needsLayout) return
        val parentRefreshable = superview as? Refreshable
        if (parentRefreshable != null) {
            parentRefreshable.refresh()
        }
        invalidateLayout()
    }

    /**
     * Queue frame invalidation
     */
    private fun invalidateFrame() {
        // Skip if already queued
        if (frameInvalidated)
            return

        ThreadDispatcher.instance.enqueueFrame(this)
    }

    /**
     * Queue validation once set up and not already invalidated
     */
    private fun invalidateValidation() {
        // Before setup nothing is queued, because onAttached queues the first validation.
        if (validationState == ValidationState.Normal && !needsSetup) {
            ThreadDispatcher.instance.enqueueValidation(this)
        }
    }

    /**
     * Queue layout invalidation
     */
    private fun invalidateLayout() {
        // Skip if already queued
        if (needsLayout)
            return

        ThreadDispatcher.instance.enqueueLayout(this)
    }
}
