/*
 * Reuses PathData objects. obtain takes the first pooled one or creates a new one; recycle resets
 * it before pooling.
 */
package com.calbeza.gen6.ui

/** A pool of reusable [PathData] objects. */
class PathPool {
    companion object {
        private val pool: ArrayList<PathData> = arrayListOf(PathData())
        fun obtain(): PathData {
            return if (pool.size > 0) pool.removeAt(0) else PathData()
        }

        fun recycle(path: PathData) {
            path.reset()
            pool.add(path)
        }
    }
}
