/*
 * Reuses Paint objects. obtain takes the first pooled one or creates a new one; recycle resets it
 * before pooling.
 */
package com.calbeza.gen6.ui

import android.graphics.Paint

/** A pool of reusable [Paint] objects. */
class PaintPool {
    companion object {
        private val pool = arrayListOf(Paint())
        fun obtain(): Paint {
            return if (pool.size > 0) pool.removeAt(0) else Paint()
        }

        fun recycle(paint: Paint) {
            paint.reset()
            pool.add(paint)
        }
    }
}
