package com.calbeza.mainmodule

import android.view.View
import android.view.ViewGroup
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.HomeView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sitestub.SiteServer

/**
 * The program from its start up to the main screen, against the site stand-in: App, then
 * AppDelegate showing HomeView, the network up, the setup pages passed by a user who allows what
 * they ask, and HomeView's MainModule with the casino page loaded.
 * Pages speak through their web view's androidMessageHandlers interface, as a page's script does.
 */
class MainScreen(val server: SiteServer) {
    val activity: AppDelegate
    val mainModule: MainModule

    init {
        // a new process: no login under way, no stored objects read yet
        LoginStateHolder.store.reset()
        PreferenceStore.cache.clear()
        AppStart.startApp(server.domain)
        activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
        AppStart.networkUp(activity)
        AppStart.passSetupPages(activity)
        val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
        mainModule = home.children.filterIsInstance<MainModule>().single()
        idleUntil { CasinoWebsiteView.getInstance()?.let { loadedUrl(it.webView) } != null }
    }

    val casino: CasinoWebsiteView get() = CasinoWebsiteView.getInstance()!!

    fun idle(steps: Int = 10) = AppStart.idle(steps)

    /** Runs the main looper until the condition holds, at most about 20 s of its time. */
    fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            idle(1)
        }
    }

    fun views(v: View = activity.window.decorView): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    inline fun <reified T : View> shown(): T? = views().filterIsInstance<T>().firstOrNull()

    /** The page in this web view posts a message to the native side. */
    fun pageSends(webView: BaseWebView, method: String, message: String) {
        AppStart.pageSends(webView.getWebview(), method, message)
        val seen = mutableListOf<String>()
        repeat(10) {
            idle(1)
            lastScript(webView)?.let { if (seen.lastOrNull() != it) seen += it }
        }
        scripts[webView] = seen
    }

    private val scripts = mutableMapOf<BaseWebView, List<String>>()

    /** The scripts the native side ran in this page after the page's last message (pushed data comes between). */
    fun scriptsAfterMessage(webView: BaseWebView): List<String> = scripts[webView].orEmpty()

    /** The last script the native side ran in this web view's page. */
    fun lastScript(webView: BaseWebView): String? = shadowOf(webView.getWebview()).lastEvaluatedJavascript

    fun loadedUrl(webView: BaseWebView?): String? = webView?.let { shadowOf(it.getWebview()).lastLoadedUrl }
}
