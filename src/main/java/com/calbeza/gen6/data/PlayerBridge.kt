/*
 * Contract each player implementation fulfils: volume and mute properties, a ListLayout source,
 * web view attach and detach, a main module, a state string and raw position bytes.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.ScaledViewGroup

/**
 * Common interface for the player implementations
 */
interface PlayerBridge {

    var volume: Float
    var muted: Boolean
    fun setSource(source: ListLayout)
    fun attachWebView(webView: BaseWebView)
    fun detachWebView(fromWebView: ScaledViewGroup)
    fun setMainModule(mainModule: ScaledViewGroup)
    fun setState(state: String)
    fun setPositionData(positionData: ByteArray)
}
