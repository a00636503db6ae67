package com.calbeza.gen6.data

import com.calbeza.gen6.ui.BaseWebView

/**
 * Takes over the bet-editing transition of the web session: it is driven by the card swipe ratio
 * and fed the page's bet-editing messages.
 */
interface TweenFinisher {
    /**
     * The swipe's progress, from 0 to 1.
     */
    fun finish(ratio: Float)

    /**
     * The bet positions the page sent (EditBetsPosition).
     */
    fun handleData(data: ByteArray)

    /**
     * The bet-editing state the page sent (EditBetsState).
     */
    fun handleMessage(message: String)

    /**
     * The page in webView asked for a Cheese reload.
     */
    fun handleCheese(webView: BaseWebView)
}
