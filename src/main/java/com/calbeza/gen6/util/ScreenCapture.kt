package com.calbeza.gen6.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.calbeza.gen6.data.AppState
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Saves what the window shows, from the root of the given view, as a PNG in the app's cache, so it
 * can be looked at beside an OTS report.
 */
object ScreenCapture {

    fun capture(view: View): File? {
        val root = view.rootView
        if (root.width <= 0 || root.height <= 0) return null
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(view.context.cacheDir, "screen_capture.png")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppState.logger.info("Screen captured", file.absolutePath)
            file
        } catch (e: IOException) {
            AppState.logger.warn("Screen capture failed", mapOf("Error: " to (e.message ?: "")))
            null
        } finally {
            bitmap.recycle()
        }
    }
}
