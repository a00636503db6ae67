package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import theme.Theme

/**
 * One grey placeholder block of [SkeletonScreenView]'s rows, standing where a page's content will
 * show.
 */
class SkeletonCell(context: Context) : ScaledViewGroup(context) {
    init {
        width = 60f
        height = 16f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.cardBorder())
    }
}
