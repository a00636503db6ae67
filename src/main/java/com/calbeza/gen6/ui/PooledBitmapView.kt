/*
 * Draws one bitmap, taken from an asset name, encoded bytes, a URL fetch or a ready Bitmap, and
 * sizes the view in layout units. Each loader records the density its pixels are measured at, and
 * naturalHeight and naturalWidth divide pixel size by that density. Decoded bytes count as density
 * 1. On detach the bitmap goes to BitmapPool unless preserve is set.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calbeza.gen6.net.HttpClient
import java.io.ByteArrayOutputStream
import java.io.IOException

open class PooledBitmapView(context: Context) : ScaledViewGroup(context = context) {

    /**
     * Setting a name decodes that asset. On an IOException the view collapses to zero size, yet
     * the name is still stored.
     */
    open var name: String = ""
        set(value) {
            try {
                resources.assets.open(value).use { stream ->
                    image = BitmapFactory.decodeStream(stream)
                }
                scale = ScaledViewGroup.scale
                // Pixel size divided by density gives layout units: a 300 px tall asset at scale 3
                // is 100 units tall.
                height = image!!.height / ScaledViewGroup.scale
                width = image!!.width / ScaledViewGroup.scale
                markGraphicsDirty()
                field = value
            } catch (e: IOException) {
                height = 0f
                width = 0f
                markGraphicsDirty()
                field = value
            }
        }

    /**
     * The density at which the current bitmap's pixels are measured; the natural size getters
     * divide by it.
     */
    private var scale: Float = ScaledViewGroup.scale

    private var bitmap: Bitmap? = null
    var image: Bitmap?
        get() = bitmap
        set(value) {
            bitmap = value
        }
    val naturalHeight: Float
        get() = bitmap?.let { it.height / scale } ?: 0f
    val naturalWidth: Float
        get() = bitmap?.let { it.width / scale } ?: 0f
    /**
     * When true, detaching from the window keeps the bitmap instead of recycling it.
     */
    var preserve = false
    /**
     * Passed to BitmapPool.recycleBitmap when recycle runs.
     */
    var pool = false

    final override fun drawContent(rect: ScaledRect, cr: CanvasRenderer) {
        bitmap?.let {
            cr.drawBitmapTinted(it, rect, defaultStyle)
        }
    }

    companion object FACTORY {
        /**
         * Returns an empty view at once. The bitmap is set later through the data setter, and
         * closure is called only from the success callback.
         */
        fun fromUrl(
                context: Context,
                url: String,
                closure: ((PooledBitmapView) -> Unit)? = null
        ): PooledBitmapView {
            return PooledBitmapView(context).also { view ->
                HttpClient().apply {
                    request(url, HttpClient.RequestOptions())
                    onSuccess { data ->
                        view.data = data
                        closure?.invoke(view)
                    }
                }
            }
        }

        /**
         * Keeps the screen density, unlike the data setter, so a 90 px bitmap at scale 3 gives 30
         * layout units.
         */
        fun fromBitmap(image: Bitmap, context: Context): PooledBitmapView {
            return PooledBitmapView(context).apply {
                this.image = image
                scale = ScaledViewGroup.scale
                height = image.height.toFloat() / ScaledViewGroup.scale
                width = image.width.toFloat() / ScaledViewGroup.scale
            }
        }
    }

    final override fun onDetachedFromWindow() {
        if (!preserve) {
            recycle()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Encodes the current bitmap as PNG. With no bitmap the stream stays empty, so the result is
     * an empty array, never null.
     */
    var data: ByteArray?
        get() {
            return with(bitmap) {
                val stream = ByteArrayOutputStream()
                this?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.toByteArray()
            }
        }
        set(value) {
            // Bytes are taken at density 1, so a 200 px wide image becomes 200 units wide. A null
            // value, or bytes that fail to decode, clear the bitmap but leave the old size.
            bitmap = if (value != null) BitmapFactory.decodeByteArray(value, 0, value.count()) else null
            scale = 1f
            bitmap?.let {
                this.height = it.height.toFloat()
                this.width = it.width.toFloat()
            }
            markGraphicsDirty()
        }

    fun recycle() {
        // Does nothing when there is no bitmap.
        bitmap?.let { BitmapPool.recycleBitmap(it, pool) }
    }

    /**
     * Replaces the bitmap with a filtered copy at the given layout size. The view takes that size
     * even when there is no bitmap.
     */
    fun resizeBitmap(height: Float, width: Float) {
        // Arguments are layout units converted to pixels, so scale returns to ScaledViewGroup.scale.
        bitmap = bitmap?.let { Bitmap.createScaledBitmap(it, ScaledViewGroup.scaleByLayout(width).toInt(), ScaledViewGroup.scaleByLayout(height).toInt(), true) }
        scale = ScaledViewGroup.scale
        this.height = height
        this.width = width
    }
}
