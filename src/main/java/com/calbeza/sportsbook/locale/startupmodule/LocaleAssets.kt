package com.calbeza.sportsbook.locale.startupmodule

import android.content.Context
import com.calbeza.gen6.ui.PooledBitmapView
import java.io.IOException

/**
 * The startup splash's brand images that only some builds ship: a tagline under the logo and a
 * footer at the bottom. Each is made only when its asset is in the package.
 */
object LocaleAssets {

    private const val TAGLINE = "startupmodule/tagline.png"
    private const val FOOTER = "startupmodule/footer.png"

    fun createTagline(context: Context): PooledBitmapView? = create(context, TAGLINE)

    fun createFooter(context: Context): PooledBitmapView? = create(context, FOOTER)

    private fun create(context: Context, asset: String): PooledBitmapView? {
        val folder = asset.substringBeforeLast('/')
        val present = try {
            context.assets.list(folder)?.contains(asset.substringAfterLast('/')) == true
        } catch (e: IOException) {
            false
        }
        if (!present) return null
        return PooledBitmapView(context).apply { name = asset }
    }
}
