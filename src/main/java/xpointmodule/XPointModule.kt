package xpointmodule

import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.sportsbook.ActivityCallbacks

/**
 * The XPoint map overlay's module, as the geolocation check's provider uses it: it keeps the web
 * views that show the overlay and the one the user selected; stopping it clears the selection and
 * tells the callback (null).
 */
class XPointModule : ActivityCallbacks, WebEventListener {
    class Selection(val index: Int)

    val items = ArrayList<BaseWebView>()
    var selection = Selection(-1)
        private set
    val hasValue: Boolean
        get() = selection.index >= 0
    var callback: ((Int?) -> Unit)? = null
    fun start() {
    }

    fun stop() {
        selection = Selection(-1)
        callback?.invoke(null)
    }
}
