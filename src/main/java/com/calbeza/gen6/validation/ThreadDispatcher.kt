package com.calbeza.gen6.validation

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * The main-thread run loop. Views queue themselves for validation, layout, frame and graphics
 * updates; the queues are drained together in [flush], which runs once per frame tick and once
 * after anything is queued. Validation runs parents before children (widths are handed down);
 * layout runs children before parents (a host's layout reads its children's heights).
 */
class ThreadDispatcher private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    private val validationQueue = LinkedHashSet<Layoutable>()
    private val layoutQueue = LinkedHashSet<LayoutItem>()
    private val frameQueue = LinkedHashSet<Invalidatable>()
    private val graphicsQueue = LinkedHashSet<Invalidatable>()
    private val layoutListeners = LinkedHashSet<LayoutItem>()
    private val readyQueue = ValidationQueue()

    private val frameSubscribers = ArrayList<() -> Unit>()

    private var flushPosted = false
    private var flushing = false
    private var ticking = false

    private val frameTick = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            frameSubscribers.toList().forEach { it() }
            flush()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * Starts the frame tick on the main thread; starting it again changes nothing.
     */
    fun start() {
        if (ticking) return
        ticking = true
        post { Choreographer.getInstance().postFrameCallback(frameTick) }
    }

    /**
     * The block runs on every frame tick, before the queues are drained; subscribing starts the
     * tick.
     */
    fun subscribe(block: () -> Unit) {
        frameSubscribers.add(block)
        start()
    }

    /**
     * Runs the block on the main thread, after what is already posted.
     */
    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun enqueueValidation(item: Layoutable) {
        item.validationState = ValidationState.Invalidated
        validationQueue.add(item)
        scheduleFlush()
    }

    fun enqueueLayout(item: LayoutItem) {
        item.needsLayout = true
        layoutQueue.add(item)
        scheduleFlush()
    }

    fun enqueueFrame(item: Invalidatable) {
        item.frameInvalidated = true
        frameQueue.add(item)
        scheduleFlush()
    }

    fun enqueueGraphics(item: Invalidatable) {
        item.graphicsValidationState = GraphicsValidationState.Invalidated
        graphicsQueue.add(item)
        scheduleFlush()
    }

    /**
     * The item is laid out on every layout pass from now on; registering it again changes nothing.
     */
    fun register(item: LayoutItem) {
        layoutListeners.add(item)
        scheduleFlush()
    }

    /**
     * Runs the block after the next flush.
     */
    fun whenReady(block: () -> Unit) {
        readyQueue.add(block)
        scheduleFlush()
    }

    /**
     * Validation, then layout, then frames, then graphics. Work queued during a pass is picked up
     * by the following passes of the same flush, or by the next flush.
     */
    fun flush() {
        if (flushing) return
        flushing = true
        try {
            while (validationQueue.isNotEmpty()) {
                val items = validationQueue.sortedBy { it.nestLevel }
                validationQueue.clear()
                items.forEach { it.performValidation() }
            }

            val layoutItems = (layoutQueue + layoutListeners).sortedByDescending { it.nestLevel }
            layoutQueue.clear()
            layoutItems.forEach {
                it.needsLayout = false
                it.onLayout()
                it.runPostLayout()
            }

            val frames = frameQueue.toList()
            frameQueue.clear()
            frames.forEach {
                it.frameInvalidated = false
                it.applyLayout()
            }

            val graphics = graphicsQueue.toList()
            graphicsQueue.clear()
            graphics.forEach { it.refreshGraphics() }
        } finally {
            flushing = false
        }
        readyQueue.run()
    }

    private fun scheduleFlush() {
        if (flushPosted) return
        flushPosted = true
        handler.post {
            flushPosted = false
            flush()
        }
    }

    companion object {
        val instance: ThreadDispatcher by lazy { ThreadDispatcher() }
    }
}
