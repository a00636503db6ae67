/*
 * Loading card that checks the pushed skeleton config before building anything. When that config
 * equals "1", it builds a stack of placeholder rows and sets a fixed target URL. Once the
 * dispatcher is ready, it inserts the web view as the first child and renders a loading bar. For
 * any other value it only lays out its children once the dispatcher is ready. Hiding the loading
 * bar unregisters this view from display-state updates.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.cardstack.LoadingBarWebCard
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.createWrapLayout
import theme.Theme

class SkeletonScreenView(context: Context) : LoadingBarWebCard(context) {
    override fun onCreateChildren() {
        val skeletonsVersion = AppState.gate?.getPushedConfigId(ConfigKey.AppSkeletons)

        // A null config ID, as when there is no gate, also takes this path.
        if (skeletonsVersion != "1") {
            AppState.dispatcher.whenReady { layoutChildren() }
            return
        }

        val webView = webview ?: return
        webView.addDelegate(this)
        targetUrl = "/AS/B158/"

        // Main Screen
        val screen = LayoutHost(context)
        screen.layout = createStackLayout(60f, 110f)
        addChild(screen)
        // Keeps the screen's width equal to the display width on each display-state change.
        DisplayState.register { screen.width = it.width }

        // Placeholder rows of skeleton cells
        for (i in 0..<ROW_COUNT) {
            val row = LayoutHost(context)
            row.percentWidth = ScreenMetrics.fullWidthPercent
            row.layout = createWrapLayout(5f, 10f)
            screen.addChild(row)

            for (j in 0..<10) {
                row.addChild(SkeletonCell(context))
            }
        }

        AppState.dispatcher.whenReady {
            attachWebView(webView)
        }
    }

    private fun attachWebView(webView: BaseWebView) {
        webView.percentWidth = ScreenMetrics.fullWidthPercent
        // Index 0 places the web view before the skeleton screen in the child order.
        insertChild(webView, 0)
        renderLoadingBar(webView)
    }

    override fun onRemeasure() {
        loadingBar?.width = width
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    override fun hideLoadingBar() {
        DisplayState.unregister(this)

        super.hideLoadingBar()
    }

    companion object {
        const val ROW_COUNT = 10
    }
}
