package com.calbeza.gen6.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.calbeza.gen6.validation.LayoutItem
import com.calbeza.gen6.validation.NestedObserver
import com.calbeza.gen6.validation.ThreadDispatcher

/**
 * A container that lays out its children on demand.
 *
 * Setting [layout], or adding and removing children, schedules a layout pass. The pass applies
 * the layout's distributor (or [fillWidth] when there is none) to the layout's parameters.
 */
open class LayoutHost(context: Context) : ScaledViewGroup(context), LayoutItem {

    /**
     * The [Layout] currently attached to this host, or null.
     */
    open var layout: Layout? = null
        set(value) {
            // Reassigning the same layout returns here, so it queues no extra pass.
            if (field == value) return
            field = value
            // Copies the layout's callback, parameters and distributor into the fields the layout
            // pass reads.
            onLayoutCallback = value?.function
            layoutBounds = value?.properties
            layoutAction = value?.distributor
            refresh()
        }

    private var onLayoutCallback: (LayoutHost.() -> Unit)? = null
    private var layoutBounds: LayoutProperties? = null
    private var layoutAction: ((Viewable, LayoutProperties) -> Unit)? = null
    private var pendingLayout = true

    /**
     * While true, [refresh] and [scheduleLayout] do not queue this host.
     */
    open override var needsLayout: Boolean = false

    final override fun refresh() {
        // While needsLayout or needsCreateChildren is set, the host is not queued again.
        if (needsLayout || needsCreateChildren) return
        ThreadDispatcher.instance.enqueueLayout(this)
        super.refresh()
    }

    override fun onAttached() {
        layout?.let { refresh() }
    }

    // Applies the layout action once for each pending layout.
    override fun onRemeasure() {

        // The flag is cleared before the action runs, so a markDirty made during the action still
        // leaves a pass pending.
        if (!pendingLayout) return

        pendingLayout = false

        // With no layout, default LayoutProperties and fillWidth are used.
        val properties = layoutBounds ?: LayoutProperties()
        val applyLayout = layoutAction ?: fillWidth

        applyLayout.invoke(this, properties)
    }

    fun scheduleLayout() {
        if (needsLayout || needsCreateChildren) return
        ThreadDispatcher.instance.enqueueLayout(this)
    }

    fun markDirty() {
        pendingLayout = true
        markNeedsMeasure()
    }

    final override fun onSubviewAdded(subview: View) {
        if(layout != null)
            refresh()

        // A pass already pending will cover the new child, so markDirty is only needed when none
        // is.
        if(pendingLayout)
            return

        markDirty()
    }

    /**
     * Invoked by [runPostLayout] after the layout's own callback.
     */
    var postLayout: (() -> Unit)? = null

    final override fun runPostLayout() {
        // The layout's own callback always runs before postLayout.
        onLayoutCallback?.invoke(this)
        postLayout?.invoke()
    }

    final override fun <T> addChild(child: T) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        super.addChild(child)
        if(pendingLayout)
            return
        markDirty()
    }

    override fun <T> insertChild(child: T, at: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        super.insertChild(child, at)
        if(pendingLayout)
            return
        markDirty()
    }

    final override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        layout?.let { refresh() }
    }

    override var width: Float
        get() = super.width
        set(value) {
            // A change of width marks the host dirty and, when a layout callback exists, queues
            // it.
            if (super.width == value) return
            super.width = value
            markDirty()
            if (!needsLayout && onLayoutCallback != null)
                scheduleLayout()
        }
}
