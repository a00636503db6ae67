package xpointmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.sportsbook.ActivityCallbacks

/**
 * The XPoint map overlay's module, as the geolocation check's provider uses it: while started it
 * keeps the web views that show the overlay and the one the user selected, and tells the callback
 * of each selection (null once stopped).
 */
class XPointModule : ActivityCallbacks, WebEventListener {
    class Selection(val index: Int)

    val items = ArrayList<BaseWebView>()
    var selection = Selection(-1)
        private set
    val hasValue: Boolean
        get() = selection.index >= 0
    var callback: ((Int?) -> Unit)? = null
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
        selection = Selection(-1)
        callback?.invoke(null)
    }
}
