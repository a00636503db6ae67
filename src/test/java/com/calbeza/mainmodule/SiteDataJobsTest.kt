package com.calbeza.mainmodule

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.HomeView
import com.calbeza.sportsbook.ScriptRecordingWebView
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sitestub.SiteServer

/**
 * The site data a page asks for, from the program's start: App and AppDelegate against the local
 * stand-in, a page (a web view with the bridge's handlers, as a card stack installs them) and the
 * site configuration loaded as the home tab loads it. The page's messages go through its
 * androidMessageHandlers interface; what it is told is the JavaScript evaluated in it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ScriptRecordingWebView::class])
class SiteDataJobsTest {
    private lateinit var server: SiteServer
    private lateinit var page: BaseWebView
    /** Every script the page has been told. */
    private val told get() = (shadowOf(page.getChildAt(0) as WebView) as ScriptRecordingWebView).scripts

    @Before
    fun start() {
        server = AppStart.startServer()
        AppStart.startApp(server.domain)
        val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
        val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
        page = BaseWebView(activity)
        home.addChild(page)
        WebBridgeRegistry.registerHandlers(page)
        page.setSuspended(false)
        AppState.metrics.sportsConfiguration.reload()
        idleUntil { AppState.metrics.sportsConfiguration.isConfigLoaded() }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun pullSubscribeAnswersWithTheTopicsEncodedStem() {
        send(NativeEvent.PullDataProcessorSubscribe, """{"topic":"#LM#","callback":"onPull"}""")
        val (topic, stem) = idleUntilTold("onPull") { true }
        assertEquals("#LM#", topic)
        assertTrue(stem, stem.startsWith("F|LM;IT=#LM#;|LS;"))
        assertTrue(stem, stem.contains("CT=forgottenyourpassword;"))
        assertEquals(AppState.stemRegistry.getStem("#LM#")!!.toEncodedString(), stem)
    }

    @Test
    fun streamTopicGetsItsInitialLoadThenAPushedDelta() {
        send(NativeEvent.PublicPushSubscribe, """{"topic":"EV1","callback":"onPush"}""")
        val load = idleUntilTold("onPush") { it[0] == "20" && it[1] == "EV1" }
        assertTrue(load[2], load[2].startsWith("F|EV;TT=Team A v Team B;MN="))
        val minute = Regex("MN=(\\d+);").find(load[2])!!.groupValues[1].toInt()
        idleUntilTold("onPush") { it == listOf("21", "EV1", "U|MN=${minute + 1};|") }
        assertEquals("${minute + 1}", AppState.stemRegistry.getStem("EV1")!!.data.getString(AttributeKey.of("MN")))
    }

    @Test
    fun balanceTopicTellsThePageTheBalanceAndItsChanges() {
        val token = login("alice", "alice-pass-1")
        send(NativeEvent.PrivatePushSubscribe, """{"topic":"${token}_BAL","callback":"onPrivate"}""")
        idleUntilTold("onPrivate") { it == listOf("20", "${token}_BAL", "F|BA;BL=125.50;CC=GBP;|") }
        server.push.credit("alice", "10.00")
        idleUntilTold("onPrivate") { it == listOf("21", "${token}_BAL", "U|BL=135.50;|") }
    }

    /** What a page does: androidMessageHandlers.postMessage(method, message). */
    private fun send(event: NativeEvent, message: String) {
        AppStart.pageSends(page.getChildAt(0) as WebView, event.value, message)
    }

    private fun login(username: String, password: String): String {
        val connection = URL("${server.domain}/moswrapperapi/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"Username":"$username","Password":"$password"}""".toByteArray()) }
        val reply = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        return Regex("\"StandardAuthenticationToken\":\"(\\w+)\"").find(reply)!!.groupValues[1]
    }

    private fun idleUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            // one task at a time, so that the wait ends as soon as it is done
            if (!looper.isIdle) {
                looper.runOneTask()
            } else {
                Thread.sleep(5)
                if (looper.isIdle) looper.idleFor(Duration.ofMillis(5))
            }
        }
        throw AssertionError("not done after waiting; the page was told $told; the app logged ${AppState.logger.getMessages()}")
    }

    /** Waits until the page is told a call of [callback] whose arguments [match]; returns them. */
    private fun idleUntilTold(callback: String, match: (List<String>) -> Boolean): List<String> {
        fun calls() = told.filter { it.startsWith("$callback(") }
            .map { call -> JsonParser.parseString("[" + call.substringAfter("(").substringBeforeLast(")") + "]").asJsonArray.map { it.asString } }
        idleUntil { calls().any(match) }
        return calls().first(match)
    }
}
