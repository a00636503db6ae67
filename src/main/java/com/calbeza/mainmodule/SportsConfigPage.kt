/*
 * A card-stack page that reloads the app's sports configuration when it creates its children, when
 * page data arrives, on reloadSportsConfig and on popCard. When it creates children, it registers
 * as a delegate of the sports configuration and of the reality-check manager. popCard stores a
 * completion callback, which onConfigReceived runs once when the next configuration arrives. Most
 * other interface callbacks are left empty.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.activitylimitmodule.ActivityAlertDelegate
import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.WebBrowserView
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.gen6.ui.createStackLayout
import java.lang.ref.WeakReference
import tabs.TabSelectionListener

class SportsConfigPage(context: Context) : CardStack(context), WebEventListener, PageDataListener, ActivityAlertDelegate, SportsConfigDelegate, TabSelectionListener {

    /**
     * Defaults to an empty handler rather than null, so taps are accepted and ignored.
     */
    override var tapHandler: ((TapEvent) -> Unit)? = {}
    /**
     * Held weakly, so this page does not keep its callbacks object alive.
     */
    var delegate: WeakReference<PageCallbacks>? = null
    var sportsconfigCompleteCallback: (() -> Unit)? = null

    override fun onCreateChildren() {
        super.onCreateChildren()
        // The delegates are added before reload, so the configuration reload here can reach
        // onConfigReceived.
        AppState.metrics.sportsConfiguration.addDelegate(this)
        RealityCheckManager.instance.addDelegate(this)
        foundationLayout = createStackLayout()
        AppState.metrics.sportsConfiguration.reload()
    }

    /**
     * Any page data only triggers a configuration reload, and its content is not read.
     */
    override fun onPageData(pageData: String) {
        AppState.metrics.sportsConfiguration.reload()
    }

    override fun onReload() {

    }

    override fun shouldInterceptUrl(url: String) =
        super.shouldInterceptUrl(url)

    override fun onPageReset() {

    }

    fun reloadSportsConfig() {
        AppState.metrics.sportsConfiguration.reload()
    }

    override fun onDataReceived(nativeEvent: NativeEvent, data: ByteArray) {
        super.onDataReceived(nativeEvent, data)
    }

    override fun onConfigReceived(flashVars: FlashVars) {
        // The callback is cleared before it runs, so it fires once per popCard.
        val callback = sportsconfigCompleteCallback
        sportsconfigCompleteCallback = null
        callback?.invoke()
    }

    override fun onReady() {

    }

    override fun onClose() {

    }

    override fun onSuspendedChanged(suspended: Boolean) {

    }

    override fun evaluateScript(callback: String) {

    }

    override fun onDismiss() {

    }

    override fun attachWebViewToFoundation(webView: WebBrowserView) {

    }

    override fun onClose2() {

    }

    fun popCard(whenCompleted: () -> Unit) {
        // A second popCard before the configuration arrives replaces the earlier callback, which
        // then never runs.
        sportsconfigCompleteCallback = whenCompleted
        AppState.metrics.sportsConfiguration.reload()
    }

    override fun onUrlChanged(url: String, document: String) {
        super.onUrlChanged(url, document)
    }

    override fun onMessageReceived(nativeEvent: NativeEvent, message: String) {

    }

    override fun onError() {

    }
}
