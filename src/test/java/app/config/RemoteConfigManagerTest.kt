package app.config

import android.app.Application
import android.view.ViewGroup
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The remote config fetched at the app's start, handed to the pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigManagerTest {
    private fun idle(times: Int) = AppStart.idle(times)

    @Test
    fun aPageAskingForTheConfigGetsTheFetchedValues() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
            idle(10)
            // a page of the app, shown on the screen
            val page = BaseWebView(activity).apply { onDetached() }
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(page)
            val configInterface = shadowOf(page.getWebview()).getJavascriptInterface(RemoteConfigWebInterface.interfaceName)
            configInterface.javaClass.getMethod("fetchConfig", String::class.java).invoke(configInterface, "onConfig")
            idle(3)
            val script = shadowOf(page.getWebview()).lastEvaluatedJavascript
            assertEquals("onConfig(", script.substringBefore('{'))
            val values = org.json.JSONObject(script.removePrefix("onConfig(").removeSuffix(")"))
            assertEquals("1", values.getString(RemoteConfigKey.ANALYTICS_AND_TRACKING_MODEL.key))
            assertEquals("false", values.getString(RemoteConfigKey.ANDROID_GAMING_SWITCH_GAME_ENABLED.key))
        } finally {
            server.stop()
        }
    }
}
