package com.calbeza.gen6.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.calbeza.gen6.data.AppState

/**
 * Holds at most 10 bitmaps. Lookup needs an exact width and height match and removes the first
 * match. Bitmaps offered while the pool is full are simply not kept.
 */
object BitmapPool {
    private val bitmaps = ArrayList<Bitmap>()

    fun clearPool() {
        AppState.logger.info("Bitmap Pool Cleared")
        bitmaps.clear()
    }

    fun obtainBitmap(width: Int, height: Int): Bitmap {
        if (bitmaps.size > 0) {
            for ((i, bmp) in bitmaps.withIndex()) {
                if (bmp.width != width || bmp.height != height) continue

                val result = bitmaps[i]
                bitmaps.removeAt(i)

                return result
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // New and recycled bitmaps both start cleared to black.
        result.eraseColor(Color.BLACK)

        return result
    }

    fun recycleBitmap(bitmap: Bitmap, addToPool: Boolean) {
        if (!addToPool) return

        val maxSaves = 10
        if (bitmaps.size < maxSaves) {
            bitmap.eraseColor(Color.BLACK)
            bitmaps.add(bitmap)
        }
    }
}
