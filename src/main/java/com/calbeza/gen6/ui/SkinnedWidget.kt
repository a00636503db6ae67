/*
 * Scaled view group whose drawing is fully delegated to a replaceable skin lambda.
 */
package com.calbeza.gen6.ui

import android.content.Context

open class SkinnedWidget(context: Context) : ScaledViewGroup(context) {

    var skin: ((ScaledRect, CanvasRenderer) -> Unit)? = null
        set(daSkin) {
            field = daSkin
            // Only the first change before a draw marks graphics dirty. Later assignments are
            // coalesced until drawContent clears the flag.
            if (!skinChanged) {
                skinChanged = true
                markGraphicsDirty()
            }
        }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        skinChanged = false
        skin?.invoke(rect, graphics)
    }

    var skinChanged: Boolean = false
}
