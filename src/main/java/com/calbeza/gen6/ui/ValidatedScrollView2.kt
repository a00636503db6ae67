/*
 * A horizontally scrolling container that takes part in the app's deferred frame, graphics and
 * validation passes instead of Android's usual layout: its own onLayout does nothing and
 * applyLayout calls layout directly. Width, height and position setters ignore equal values and
 * otherwise queue work on ThreadDispatcher.instance rather than acting at once. Positions are kept
 * in pixels and read back in layout units through ScaledViewGroup. Children are tracked both in
 * the children list and in the ViewGroup, with superview and nestLevel set before onDetached and
 * onAttached run. Scrolling pushes invalidation down the children tree, and draw and onDraw share
 * a pooled CanvasRenderer for one frame.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.validation.GraphicsValidationState
import com.calbeza.gen6.validation.Invalidatable
import com.calbeza.gen6.validation.LayoutItem
import com.calbeza.gen6.validation.Layoutable
import com.calbeza.gen6.validation.NestedObserver
import com.calbeza.gen6.validation.ParentContainer
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.gen6.validation.ValidationState

open class ValidatedScrollView2(context: Context) : HorizontalScrollView(context), LayoutItem,
    ParentContainer, Invalidatable, Layoutable, ChildContainer,
    NestedObserver, Viewable, Nestable {
    override var staticWidth = 0
    override var nestLevel: Int = 0
    override var needsLayout: Boolean = false
    override var frameInvalidated: Boolean = false
    override var superview: Viewable? = null
    /**
     * Borrowed from GraphicsPool in draw and returned in onDraw; null outside a draw pass.
     */
    private var graphics: CanvasRenderer? = null
    override var graphicsInvalidated: Boolean = false
    private var _destroyed = true
    var isScrollEnabled = true

    override var widthInt = 0
        set(value) {
            if (field == value) return
            field = value
        }
    override var heightInt = 0
        set(value) {
            if (field == value) return
            field = value
        }
    /**
     * A change truncates into widthInt (12.9 becomes 12), queues frame and graphics updates, and
     * enqueues validation.
     */
    override var width = 0f
        set(value) {
            if (value == field) return
            field = value
            widthInt = value.toInt()
            scheduleFrameUpdate()
            scheduleGraphicsUpdate()
            ThreadDispatcher.instance.enqueueValidation(this)
        }
    /**
     * Same as width, except a height change enqueues no validation.
     */
    override var height = 0f
        set(value) {
            if (value == field) return
            field = value
            heightInt = value.toInt()
            scheduleFrameUpdate()
            scheduleGraphicsUpdate()
        }

    private var positionX = 0f
    private var positionY = 0f
    override var validationState: ValidationState = ValidationState.Normal
    override var percentWidth: Float = -1f
    var percentageWidthDistributor: ((Viewable, LayoutProperties) -> Unit)? = null
    override var includeInLayout = true

    override var subviews: List<Viewable> = mutableListOf()
    /**
     * Filled by addChild and insertChild but not addSubview; propagateInvalidation walks only this
     * list.
     */
    override val children = mutableListOf<Viewable>()
    private var scaledRect = ScaledRect()
    val globalRect = Rect()
    override var graphicsValidationState: GraphicsValidationState = GraphicsValidationState.Normal

    private fun scheduleLayout() {
        if (needsLayout) return
        ThreadDispatcher.instance.enqueueLayout(this)
    }

    /**
     * Recurses depth-first through children; frame work is queued for each Invalidatable whose
     * frameInvalidated is false without setting that flag, while graphics work sets
     * graphicsInvalidated so a view still waiting for refreshGraphics is skipped.
     */
    private fun propagateInvalidation(from: Viewable) {
        if (from is Invalidatable) {
            if (!from.frameInvalidated) {
                AppState.dispatcher.enqueueFrame(from)
            }
        }

        if (from is Invalidatable) {
            if (!from.graphicsInvalidated) {
                from.graphicsInvalidated = true
                AppState.dispatcher.enqueueGraphics(from)
            }
        }

        for (child in from.children)
            propagateInvalidation(child)
    }

    /**
     * Removed views keep their superview value, so a later addSubview of one of them is skipped by
     * its superview check.
     */
    override fun removeAllSubviews() {
        children.clear()
        this.removeAllViews()
    }

    /**
     * Refreshes ChildContainer ancestors first, then queues this view's layout; it does nothing
     * while needsLayout is set.
     */
    override fun refresh() {
        if (needsLayout) return
        (superview as? ChildContainer)?.refresh()
        scheduleLayout()
    }

    override fun onAttached() {}

    override fun layoutChildren() {
        superview?.addSubview(this)
    }

    /**
     * Clearing the flag lets scheduleGraphicsUpdate enqueue again; invalidate makes Android call
     * draw and onDraw.
     */
    override fun refreshGraphics() {
        if (graphicsInvalidated) {
            graphicsInvalidated = false
            invalidate()
        }
    }

    /**
     * Runs after addChild or insertChild has set superview, so nestLevel comes from the new
     * parent: a parent at level 2 gives 3.
     */
    override fun onDetached() {
        if (superview is NestedObserver)
            nestLevel = (superview as NestedObserver).nestLevel + 1

        // Registers with the dispatcher only the first time
        if (_destroyed) {
            _destroyed = false
            ThreadDispatcher.instance.enqueueValidation(this)
        }
    }

    override fun onSubviewAdded(view: View) {
        super<Nestable>.onSubviewAdded(view)
    }

    /**
     * Uses measureOnlyLayout when no distributor is set, with fresh LayoutProperties each time.
     */
    override fun performValidation() {
        (percentageWidthDistributor ?: measureOnlyLayout).invoke(this, LayoutProperties())
        validationState = ValidationState.Normal
    }

    fun onValidated() {}
    fun onBeforeLayout() {}

    override fun addView(child: View) {
        super.addView(child)
    }

    fun onAfterLayout() {}

    fun scheduleFrameUpdate() {
        if (frameInvalidated) return
        ThreadDispatcher.instance.enqueueFrame(this)
    }

    /**
     * Only a ScaledViewGroup parent is asked to drop the child; the child then gets this as
     * superview and a nestLevel one deeper before onDetached runs, is appended to children and to
     * the end of the view list, and finally receives onAttached.
     */
    override fun <T> addChild(child:  T) where T : NestedObserver, T : ViewGroup, T : Viewable, T : Nestable {
        // A child still held by a ScaledViewGroup is detached from it before being re-parented here.
        var parent = child.superview

        if (parent != null) {
            if (parent is ScaledViewGroup)
                parent.removeChildView(child)
        }

        child.superview = this
        child.nestLevel = this.nestLevel + 1
        child.onDetached()
        children.add(child)
        this.addView(child, -1)
        child.onAttached()
    }

    /**
     * The renderer is obtained before super.draw because onDraw, called inside it, uses and
     * recycles it.
     */
    override fun draw(canvas: Canvas) {
        graphics = GraphicsPool.obtain(canvas)
        super.draw(canvas)
    }

    /**
     * The flag stays set until refreshGraphics clears it, so repeated calls before then enqueue
     * once.
     */
    fun scheduleGraphicsUpdate() {
        if (graphicsInvalidated) return
        graphicsInvalidated = true
        ThreadDispatcher.instance.enqueueGraphics(this)
    }

    fun drawGraphics(rect: ScaledRect, graphics: CanvasRenderer) {
    }

    override fun <T> removeChildAndNotify(child: T) where T : ViewGroup, T : Viewable, T : Nestable {
        // Views that are not children of this view are ignored.
        if (child.superview == this) {
            child.superview = null
            children.remove(child)
            removeView(child)
        }
    }

    /**
     * Attaches to the view hierarchy only: children and nestLevel are left unchanged, so scroll
     * invalidation does not reach such a child.
     */
    override fun <T> addSubview(child: T) where T : Viewable, T : Nestable, T : ViewGroup {
        if (child.superview != this) {
            child.superview = this
            this.addView(child)
            child.onAttached()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * super.onDraw is not called; graphicsValidationState returns to Normal even when no renderer
     * was obtained.
     */
    override fun onDraw(canvas: Canvas) {
        graphics?.let {
            drawGraphics(scaledRect, it)
            GraphicsPool.recycle(it)
        }
        graphics = null
        graphicsValidationState = GraphicsValidationState.Normal
    }

    /**
     * While scrolling is disabled, no touch is intercepted, so children receive them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) { }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        propagateInvalidation(this)
    }

    /**
     * Refusing ACTION_DOWN while disabled means Android sends this view no further events of that
     * gesture.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            return if (isScrollEnabled) super.onTouchEvent(ev) else false
        }
        return super.onTouchEvent(ev)
    }

    override fun <T> insertChild(
        child: T,
        index: Int
    ) where T : NestedObserver, T : ViewGroup, T : Viewable, T : Nestable {
        var parent = child.superview

        if (parent != null) {
            if (parent is ScaledViewGroup)
                parent.removeChildView(child)
        }

        child.superview = this
        child.nestLevel = this.nestLevel + 1
        child.onDetached()

        // The index is checked against the ViewGroup's childCount: with 3 views, index 1 inserts
        // at 1 and index 5 appends; a negative index makes children.add throw
        // IndexOutOfBoundsException.
        if (this.childCount > index) {
            children.add(index, child)
            this.addView(child, index)
        }
        else {
            children.add(child)
            this.addView(child, -1)
        }

        child.onAttached()
    }

    /**
     * positionX and positionY are already pixels while width and height are scaled here: x 10,
     * width 100 and scale 2 give left 10 and right 210. The drawing rect, which includes the
     * scroll offset, is then copied into scaledRect.bounds.
     */
    override fun applyLayout() {
        layout(
            positionX.toInt(),
            positionY.toInt(),
            (positionX + width * ScaledViewGroup.scale).toInt(),
            (positionY + height * ScaledViewGroup.scale).toInt()
        )

        getDrawingRect(scaledRect.bounds)
    }

    var clipsToBounds: Boolean
        get() = clipChildren
        set(value) {
            clipChildren = value
        }

    /**
     * Reports layout units converted from the stored pixel position rather than View's left plus
     * translation.
     */
    override fun getX(): Float {
        return ScaledViewGroup.fromPixels(positionX)
    }

    override fun getY(): Float {
        return ScaledViewGroup.fromPixels(positionY)
    }

    /**
     * Any requested mode is replaced with OVER_SCROLL_NEVER.
     */
    override fun setOverScrollMode(overScrollMode: Int) {
        super.setOverScrollMode(OVER_SCROLL_NEVER)
    }

    /**
     * Nothing moves here: the new pixel position takes effect only when applyLayout calls layout.
     */
    override fun setX(x: Float) {
        val px = ScaledViewGroup.scaleByLayout(x)
        if (px == positionX) return
        // Stored in pixels via ScaledViewGroup.toPixels.
        positionX = px
        scheduleFrameUpdate()
    }

    override fun setY(y: Float) {
        val py = ScaledViewGroup.scaleByLayout(y)
        if (py == positionY) return
        positionY = py
        scheduleFrameUpdate()
    }

    /**
     * The constructor arguments are a one-time snapshot, but the overridden x and y read and write
     * scrollX and scrollY live, truncating to whole pixels on write.
     */
    val contentOffset: ContentOffset = object : ContentOffset(ScaledViewGroup.fromPixels(scrollX.toFloat()), ScaledViewGroup.fromPixels(scrollY.toFloat())) {
        override var x: Float
            get() = ScaledViewGroup.fromPixels(this@ValidatedScrollView2.scrollX.toFloat())
            set(value) { this@ValidatedScrollView2.scrollX = ScaledViewGroup.scaleByLayout(value).toInt() }
        override var y: Float
            get() = ScaledViewGroup.fromPixels(this@ValidatedScrollView2.scrollY.toFloat())
            set(value) { this@ValidatedScrollView2.scrollY = ScaledViewGroup.scaleByLayout(value).toInt() }
    }

}
