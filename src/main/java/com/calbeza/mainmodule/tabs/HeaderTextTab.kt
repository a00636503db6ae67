/*
 * Tab that shows one bold, left-aligned header line on the theme's header background, placed below
 * the display's top inset. onCreateChildren sets up and adds the text view, then registers a
 * DisplayState callback that sets the tab height and text offset from the inset. Every hook is
 * final, so subclasses cannot change this layout.
 */
package com.calbeza.mainmodule.tabs

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import theme.Theme

open class HeaderTextTab(context: Context) : TabBase(context) {
    val headerText = SimpleView(context, 0, 0)

    private val headerHeight = 56f
    private val paddingLeft = 12f

    final override fun onCreateChildren() {
        headerText.textFormat = headerFormat
        headerText.paddingLeftValue = paddingLeft
        headerText.autosizeToTextWidth = true
        headerText.height = headerHeight
        addChild(headerText)

        // Grow the tab by the top inset and push the header text below it.
        DisplayState.register(this) {
            // For example, an inset of 24 gives a tab height of 80, with the 56-unit text row
            // starting at y 24.
            height = it.insetTop + headerHeight
            headerText.y = it.insetTop
        }
    }

    final override fun onRemeasure() {
        headerText.height = headerHeight
    }

    final override fun layoutChildren() {
        super.layoutChildren()
        DisplayState.unregister(this)
    }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.headerBackgroundColor())
    }

    /**
     * The colour is read once, when the companion is initialised, and the format is then shared by
     * every instance.
     */
    private companion object {
        val headerFormat = TextStyle2(
            TextStyle.getBold(24f),
            Theme.headerTextColor(),
            Gravity.left,
        )
    }
}
