/*
 * Reuses CanvasRenderer objects through one shared list that starts with one instance: obtain
 * takes the oldest or builds one if the list is empty, then attaches the canvas.
 */
package com.calbeza.gen6.ui

import android.graphics.Canvas

class GraphicsPool {

    companion object {
        private val pool = arrayListOf<CanvasRenderer>(CanvasRenderer())

        // Reuses a pooled context when one is available.
        fun obtain(context: Canvas) : CanvasRenderer {
            val graphics = if (pool.isNotEmpty()) {
                pool.removeAt(0)
            } else {
                CanvasRenderer()
            }
            graphics.attachCanvas(context)
            return graphics
        }

        /**
         * Call once per obtain, since a second call adds the same object to the list twice.
         */
        fun recycle(graphics: CanvasRenderer) {
            graphics.detachCanvas()
            pool.add(graphics)
        }
    }
}
