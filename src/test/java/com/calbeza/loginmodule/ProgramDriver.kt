package com.calbeza.loginmodule

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.ScriptRecordingWebView
import login.TextInputContainer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sitestub.SiteServer

/**
 * Starts the program against the site stand-in, through the setup pages to the main screen, and
 * drives it as the user and the casino page do:
 * messages through the androidMessageHandlers interface, typing into fields, tapping buttons.
 */
class ProgramDriver {
    val server: SiteServer = AppStart.startServer()
    val activity: AppDelegate

    init {
        // a new process starts with no login under way and no stored objects read yet
        LoginStateHolder.store.reset()
        PreferenceStore.cache.clear()
        // and no popup shown or waiting (PopupManager keeps them in the object)
        for (name in listOf("currentEntry", "savedEntry")) popupManagerField(name).set(PopupManager, null)
        (popupManagerField("activePopups").get(PopupManager) as MutableMap<*, *>).clear()
        (popupManagerField("queue").get(PopupManager) as MutableList<*>).clear()
        AppStart.startApp(server.domain)
        activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
        // the network up, the setup pages passed by a user who allows what they ask
        AppStart.networkUp(activity)
        AppStart.passSetupPages(activity)
        idle(60)
    }

    fun stop() = server.stop()

    private fun popupManagerField(name: String) =
        PopupManager::class.java.getDeclaredField(name).apply { isAccessible = true }

    fun idle(steps: Int = 30) = AppStart.idle(steps)

    fun views(v: View = activity.window.decorView): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    inline fun <reified T : View> all(): List<T> = views().filterIsInstance<T>()

    inline fun <reified T : View> the(): T = all<T>().singleOrNull()
        ?: throw AssertionError("no single ${T::class.simpleName} shown; popups: " + views().filterIsInstance<PopupComponent>().map { it.javaClass.simpleName })

    /** Posts a message to the native side as the casino page does. */
    fun pageSends(message: String, method: String = "gaming", page: View = activity.window.decorView) {
        val webView = views(page).filterIsInstance<WebView>().first { view ->
            shadowOf(view).getJavascriptInterface("androidMessageHandlers")
                ?.let { it.javaClass.getMethod("methodSupported", String::class.java).invoke(it, method) } == true
        }
        AppStart.pageSends(webView, method, message)
        idle()
    }

    /** Every script the pages have been told (needs the ScriptRecordingWebView shadow). */
    fun pageScripts(): List<String> = all<WebView>().flatMap { (shadowOf(it) as ScriptRecordingWebView).scripts }

    /** Where the view is drawn on the screen, in pixels. */
    fun frame(v: View): Rect = IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /**
     * A finger's tap on the row in the middle of where its text in that colour is drawn, or at its
     * left edge with no colour; returns the activity that the tap starts.
     */
    fun tapText(row: AutosizeLabel, colour: ArgbColor? = null): Intent? {
        val at = frame(row)
        val drawn = Bitmap.createBitmap(at.width(), at.height(), Bitmap.Config.ARGB_8888).also { row.draw(Canvas(it)) }
        val points = (0 until drawn.width).flatMap { x -> (0 until drawn.height).map { y -> Point(x, y) } }
            .filter { colour != null && drawn.getPixel(it.x, it.y) == colour.argb }.ifEmpty { listOf(Point(1, at.height() / 2)) }
        while (shadowOf(activity).nextStartedActivity != null) continue
        AppStart.tap(row, at.left + points.map { it.x }.sorted()[points.size / 2] + 0.5f, at.top + points.map { it.y }.sorted()[points.size / 2] + 0.5f)
        idle(1)
        return shadowOf(activity).nextStartedActivity
    }

    fun tap() = TapEvent(Point2(0f, 0f), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

    fun typeLogin(popup: login.LoginView, username: String, password: String) {
        val (user, pass) = views(popup).filterIsInstance<TextInputContainer>()
        user.inputField.text = username
        pass.inputField.text = password
        views(popup).filterIsInstance<login.AnimatedOverlayView>().single().tapHandler!!.invoke(tap())
        idle()
    }

    fun logIn() {
        pageSends("""{"message":"Gaming_Login"}""")
        typeLogin(the(), "alice", "alice-pass-1")
        idle()
    }

    fun logOut() {
        LoginStateHolder.store.logout()
        idle()
        // the members page the logout modal shows says it is done
        pageSends("""{"message":"IFRAME_COMPLETE"}""", "members", the<LogoutModal.MembersWebViewPopup>())
    }

    fun enterSetupPin(pin: String) {
        val field = views().first { it.javaClass.simpleName == "PasscodeSetupView" }.let { views(it) }.filterIsInstance<EditText>().single()
        pin.forEach { field.append(it.toString()) }
        idle(5)
    }

    fun tapNext() {
        (views().first { it.javaClass.simpleName == "NextButtonView" } as ScaledViewGroup).tapHandler!!.invoke(tap())
        idle()
    }

    fun tapButton(key: String) {
        val button = views().filterIsInstance<app.modal.ModalActionButton>().first { boundKey(it) == key }
        button.tapHandler!!.invoke(tap())
        idle()
    }

    /** The localisation key a view shows (modal titles and buttons). */
    fun boundKey(view: Any): String? {
        for (name in listOf("mlKey", "mlTitle")) {
            val field = generateSequence<Class<*>>(view.javaClass) { it.superclass }.mapNotNull {
                try { it.getDeclaredField(name) } catch (e: NoSuchFieldException) { null }
            }.firstOrNull() ?: continue
            field.isAccessible = true
            return (field.get(view) as? app.modal.MlKey)?.key
        }
        return null
    }
}
