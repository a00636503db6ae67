package com.calbeza.sportsbook

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.webkit.WebView
import androidx.preference.PreferenceManager
import com.calbeza.gen6.ui.FrameTicker
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.mainmodule.NetworkConnectivityMonitor
import com.calbeza.gen6.util.PreferenceStore
import com.google.firebase.FirebaseApp
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import sitestub.SiteServer

/**
 * Starts the program the way the platform does, pointed at the local stand-in server through its
 * own settings: the stored last domain and app config domain are written first, then [App] is
 * attached and created.
 * Tests that use it run with `@Config(application = Application::class)`, so that Robolectric's
 * own Application does not read the setting before it is written.
 * Frames come as on a device, one each 16 ms of the main looper's clock: the program's frame tick
 * and tweens run on every frame, which Robolectric would otherwise run without end on each idle.
 */
object AppStart {
    fun startServer(): SiteServer = SiteServer.start(File("stubs/server/site-data.json"))

    /**
     * [skipSettings] is the settings screen's own "Skip Settings Screen" switch, as a tester who
     * turned it on before leaves it: builds other than release open that screen at start otherwise.
     */
    fun startApp(domain: String, skipSettings: Boolean = true): App {
        newProcess()
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val context = RuntimeEnvironment.getApplication()
        // What Firebase's start-up provider does on a device before the Application is created.
        FirebaseApp.initializeApp(context)
        PreferenceStore.init(context)
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, domain)
        // the app config's default domain, as an earlier urlconfig reply stores it (with its '/')
        PreferenceStore.putString(PreferenceKey.APP_CONFIG_DEFAULT_DOMAIN, "$domain/")
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("skip_settings", skipSettings).commit()
        val app = App()
        val attach = Application::class.java.getDeclaredMethod("attach", Context::class.java)
        attach.isAccessible = true
        attach.invoke(app, context.baseContext)
        app.onCreate()
        return app
    }

    /**
     * Tests share one JVM, so the program's process-wide run loop and network state left by an
     * earlier test are set back to a new process's: the frame tick, tweens and flush posted to the
     * old main looper are gone, and no network has been reported.
     */
    private fun newProcess() {
        val dispatcher = ThreadDispatcher.instance
        for (name in listOf("ticking", "flushPosted", "flushing")) {
            ThreadDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        ThreadDispatcher::class.java.getDeclaredField("frameSubscribers").apply { isAccessible = true }
            .let { (it.get(dispatcher) as MutableList<*>).clear() }
        // and no frame callback waits on the old looper's Choreographer for the tweens left running
        val ticker = FrameTicker.getInstance()
        FrameTicker::class.java.getDeclaredField("scheduled").apply { isAccessible = true }.setBoolean(ticker, false)
        FrameTicker::class.java.getDeclaredField("tickers").apply { isAccessible = true }.let { (it.get(ticker) as MutableList<*>).clear() }
        val monitor = NetworkConnectivityMonitor::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .get(null) as NetworkConnectivityMonitor
        NetworkConnectivityMonitor::class.java.getDeclaredField("connected").apply { isAccessible = true }.setBoolean(monitor, false)
        NetworkConnectivityMonitor::class.java.getDeclaredField("activeNetworks").apply { isAccessible = true }
            .let { (it.get(monitor) as MutableList<*>).clear() }
        monitor.getDelegates().clear()
    }

    /**
     * Runs the main looper in steps of 100 ms, letting background replies (HTTP) reach it.
     */
    fun idle(steps: Int) {
        repeat(steps) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** What a page does: `androidMessageHandlers.postMessage(method, message)` in this web view. */
    fun pageSends(page: WebView, method: String, message: String) {
        val handlers = shadowOf(page).getJavascriptInterface("androidMessageHandlers")!!
        handlers.javaClass.getMethod("postMessage", String::class.java, String::class.java).invoke(handlers, method, message)
    }

    /**
     * What the platform does when a network with internet access is up: every network callback
     * registered with the context's ConnectivityManager hears of it.
     */
    fun networkUp(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).networkCallbacks.toList().forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
        }
    }
}
