/*
 * Draws a 50-high, full-width header filled with the theme background, with a logo centred at the
 * top and a close button at the top right. Layout metrics from DisplayState pick the logo image
 * and the close button's gap from the right edge. Tapping the button resets the shared login
 * store.
 */
package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.CanvasRenderer
import theme.Theme
import login.LoginView

class LoginHeaderView(context: Context) : ScaledViewGroup(context) {

    private val logoView = PooledBitmapView(context)
    private val closeButton = LoginView.ClearIconView(context)

    override fun onCreateChildren() {
        height = 50f
        percentWidth = ScreenMetrics.fullWidthPercent
        DisplayState.register(this) { onLogoWidthChanged(it) }
        addChild(logoView)
        addChild(closeButton)
        closeButton.tapHandler = {
            onLoginStateRequested()
        }
    }

    override fun onRemeasure() {
        // The size must be set before centring below, which reads logoView.width.
        logoView.width = logoView.naturalWidth
        logoView.height = logoView.naturalHeight

        // For example, a width of 400 and a logo 120 wide give x 140.
        logoView.x = (width - logoView.width) / 2
        ScaledViewGroup.alignments.alignTop(this, logoView)
        ScaledViewGroup.alignments.alignTop(this, closeButton)

        DisplayState.register(this) { onCloseWidthChanged(it) }
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    private fun onCloseWidthChanged(it: LayoutMetrics) {
        // A layout height of 768 or more leaves a gap of 20 to the right edge; smaller heights
        // leave 10.
        closeButton.x = width - closeButton.width - if (it.height >= 768) 20 else 10
    }

    private fun onLogoWidthChanged(it: LayoutMetrics) {
        // Heights of 375 and up load the full logo, and smaller ones load the small variant.
        if (it.height >= 375) {
            logoView.name = "headermodule/logo_grey.png"
        } else {
            logoView.name = "headermodule/logo_grey_small.png"
        }
    }

    private fun onLoginStateRequested() {
        LoginStateHolder.store.reset()
    }

}
