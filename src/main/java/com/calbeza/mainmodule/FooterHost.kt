package com.calbeza.mainmodule

import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScrollControlWebView

/**
 * Shared footer-host contract: keeps a footer view positioned below the web content of
 * [webView] and reserves room for it in the page through the body's padding and minimum height.
 */
internal interface FooterHost {
    var webView: ScrollControlWebView
    var footerHeight: Float
    var lastContentHeight: Int
    var footer: ScaledViewGroup?
    var footerFixed: Boolean

    /** Repositions the footer whenever the web content height changes. */
    val onDrawCallback: () -> Unit
        get() = {
            val ch = webView.contentHeight
            if (lastContentHeight != ch) {
                // The footer is repositioned only when the content height changes, not on every
                // draw.
                lastContentHeight = ch
                // If the content fits within the viewport plus 10 units of slack, the footer sits
                // just below the viewport. For example, a height of 1200 px at scale 2 gives 600,
                // so content of 605 puts the footer at y = 600.
                if (ch <= webView.height.toFloat() / ScaledViewGroup.scale + 10) {
                    footer?.apply { y = webView.height.toFloat() / ScaledViewGroup.scale }
                } else {
                    // The content height includes the padding-bottom that footerHeightChanged
                    // reserves, so the footer lands in that padding.
                    footer?.apply { y = ch - footerHeight }
                }
                footerFixed = false
            }
        }

    fun updateMinHeight() {
        val content = webView.height.toFloat() / ScaledViewGroup.scale
        // The viewport plus the footer, for example 600 + 50 = 650 px, so the page can always
        // scroll the footer into view.
        val minHeight = content + (footer?.height ?: 0f)
        webView.evaluateJavascript("document.body.style.minHeight='${minHeight}px';", null)
    }

    fun addFooter(footer: ScaledViewGroup) {
        webView.apply {
            // Removing first keeps the footer from being added twice when addFooter is called
            // again.
            if (childCount >= 1) {
                removeView(footer)
            }
            addView(footer)
            footer.onDetached()
            onDrawCallback = this@FooterHost.onDrawCallback
        }
    }

    fun footerHeightChanged(forceRedraw: Boolean = false) {
        webView.evaluateJavascript("document.body.style.paddingBottom = '${footer?.height ?: 0f}px';", null)
        updateMinHeight()

        // Update tracked height
        footerHeight = footer?.height ?: 0f
        if (forceRedraw) {
            footerFixed = true
        }
    }
}
