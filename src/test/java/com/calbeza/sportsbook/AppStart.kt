package com.calbeza.sportsbook

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.preference.PreferenceManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.TopicSubscriptionManager
import com.calbeza.gen6.data.StreamDataProcessor
import com.calbeza.gen6.data.PullDataProcessor
import com.calbeza.gen6.data.SessionDataRouter
import com.calbeza.gen6.data.PrivateStreamDataProcessor
import com.calbeza.gen6.ui.FrameTicker
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.mainmodule.MainModule
import com.calbeza.mainmodule.NetworkConnectivityMonitor
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.startupmodule.NotificationsSetupView
import com.calbeza.startupmodule.StartupScreen
import com.google.firebase.FirebaseApp
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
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
        // the package manager knows who installed the app, as on a device (here: no store)
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, null)
        val app = App()
        val attach = Application::class.java.getDeclaredMethod("attach", Context::class.java)
        attach.isAccessible = true
        attach.invoke(app, context.baseContext)
        app.onCreate()
        return app
    }

    /**
     * Tests share one JVM, so the program's process-wide run loop and network state left by an
     * earlier test are set back to a new process's: the frame tick, the tweens' frame callback and
     * the flush posted to the old main looper are gone, no network has been reported and no topic
     * is subscribed.
     */
    private fun newProcess() {
        AppState.dataProcessor = TopicSubscriptionManager(StreamDataProcessor(), PullDataProcessor())
        AppState.sessionRouter = SessionDataRouter(PrivateStreamDataProcessor(), PullDataProcessor())
        val dispatcher = ThreadDispatcher.instance
        for (name in listOf("ticking", "flushPosted", "flushing")) {
            ThreadDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        ThreadDispatcher::class.java.getDeclaredField("frameSubscribers").apply { isAccessible = true }
            .let { (it.get(dispatcher) as MutableList<*>).clear() }
        val ticker = FrameTicker.getInstance()
        FrameTicker::class.java.getDeclaredField("scheduled").apply { isAccessible = true }.setBoolean(ticker, false)
        FrameTicker::class.java.getDeclaredField("tickers").apply { isAccessible = true }
            .let { (it.get(ticker) as MutableList<*>).clear() }
        val monitor = NetworkConnectivityMonitor::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .get(null) as NetworkConnectivityMonitor
        NetworkConnectivityMonitor::class.java.getDeclaredField("connected").apply { isAccessible = true }.setBoolean(monitor, false)
        NetworkConnectivityMonitor::class.java.getDeclaredField("activeNetworks").apply { isAccessible = true }
            .let { (it.get(monitor) as MutableList<*>).clear() }
        monitor.getDelegates().clear()
        newLocationState()
    }

    /** The device-location singleton as a new process has it: no codes, no fix, no tracking, no delegates. */
    private fun newLocationState() {
        val type = GeolocationManager::class.java
        val fresh = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val current = GeolocationManager.getInstance()
        type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .forEach { it.isAccessible = true; it.set(current, it.get(fresh)) }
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

    /**
     * What the platform does when the user answers the activity's last permission request: the
     * permissions are granted or refused (notifications are on once POST_NOTIFICATIONS is
     * granted), then the answer reaches the activity, which may then ask again. [granted] null is
     * a dialog dismissed without an answer, which the activity gets as empty results.
     */
    fun answerPermissions(activity: Activity, granted: Boolean?) {
        val permissions = shadowOf(activity).lastRequestedPermission!!.requestedPermissions
        if (granted == true) shadowOf(activity.application).grantPermissions(*permissions)
        if (granted == false) shadowOf(activity.application).denyPermissions(*permissions)
        if (granted == true && Manifest.permission.POST_NOTIFICATIONS in permissions) notificationsAllowed(activity, true)
        val names = if (granted == null) emptyArray() else permissions
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(names.size) { if (granted == true) PERMISSION_GRANTED else PERMISSION_DENIED })
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchActivityResult",
            ClassParameter.from(String::class.java, "@android:requestPermissions:"),
            ClassParameter.from(Int::class.javaPrimitiveType, shadowOf(activity).lastRequestedPermission!!.requestCode),
            ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, answer),
            ClassParameter.from(String::class.java, "answer"))
    }

    /** The app's notifications as the system has them: on API 33+ off until POST_NOTIFICATIONS is granted. */
    fun notificationsAllowed(activity: Activity, allowed: Boolean) = listOf(activity, activity.application).forEach {
        shadowOf(it.getSystemService(NotificationManager::class.java)!!).setNotificationsEnabled(allowed)
    }

    /** A finger's tap on the view, at a place on the screen. */
    fun tap(view: ScaledViewGroup, x: Float = 1f, y: Float = 1f) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * A user who allows what the setup pages ask, the network up: each permission request (the
     * location page's arrival makes one) is allowed, the notifications page's button is tapped.
     * Returns once the startup screen has made way for the main screen; pages that are not needed
     * are not shown and not waited for.
     */
    fun passSetupPages(activity: Activity) {
        val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
        notificationsAllowed(activity, activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PERMISSION_GRANTED)
        var answered: Any? = null
        val tapped = mutableSetOf<View>()
        repeat(400) {
            if (home.children.any { it is MainModule } && home.children.none { it is StartupScreen }) return
            val request = shadowOf(activity).lastRequestedPermission
            val page = views(home).filterIsInstance<NotificationsSetupView>().firstOrNull { it.primaryButton.alpha > 0.9f && it !in tapped }
            if (request != null && request !== answered) {
                answered = request
                answerPermissions(activity, true)
            } else if (page != null) {
                tapped += page
                tap(page.primaryButton)
            }
            idle(1)
        }
        throw AssertionError("no main screen: " + views(home).map { it.javaClass.simpleName })
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
}

/** A web view that keeps every script the program runs in its page, where Robolectric's keeps the last. */
@Implements(WebView::class)
class ScriptRecordingWebView : ShadowWebView() {
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}
