package com.calbeza.gen6.data

import android.app.Application
import android.os.Looper
import com.calbeza.gen6.net.MessageType
import com.calbeza.gen6.net.PubSubMessage
import com.calbeza.sportsbook.AppStart
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sitestub.SiteServer

/**
 * The push streams against the local stand-in, on the routes its site configuration gives: the
 * public stream's reconnect, the session router's private topics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushStreamTest {
    private lateinit var server: SiteServer
    private val streamed = ArrayList<String>()
    private val pushed = ArrayList<String>()
    private val recorder = object : SubscriptionDelegate {
        override fun onStreamMessage(message: PubSubMessage) { streamed.add(describe(message)) }
        override fun onPushMessage(message: PubSubMessage) { pushed.add(describe(message)) }
    }

    private fun describe(message: PubSubMessage) = "${message.messageType} ${message.topic} ${String(message.message)}"

    @Before
    fun start() {
        server = AppStart.startServer()
        AppStart.startApp(server.domain)
        AppState.metrics.sportsConfiguration.reload()
        idleUntil { AppState.metrics.sportsConfiguration.isConfigLoaded() }
    }

    @After
    fun stop() = server.stop()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 25_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("not done after waiting: streamed $streamed, pushed $pushed; the app logged ${AppState.logger.getMessages()}")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    @Test
    fun topicsAreSubscribedAgainWhenTheStreamReconnectsAfterTheServerDropsIt() {
        AppState.dataProcessor.addDelegate(recorder)
        AppState.dataProcessor.subscribe("EV2") {}
        val load = "${MessageType.INITIAL_TOPIC_LOAD} EV2 F|EV;TT=Team C v Team D;SC=0-0;|"
        idleUntil { streamed.contains(load) }

        // the first connect may subscribe a topic twice (its route's list and the queued batch)
        val settle = System.currentTimeMillis() + 1000
        idleUntil { System.currentTimeMillis() > settle }
        val loads = streamed.count { it == load }

        server.push.publicStream.dropConnections()
        idleUntil { streamed.count { it == load } > loads }
    }

    @Test
    fun balanceGoesToTheRoutersPushDelegatesAndMessagesToItsStreamDelegates() {
        val login = URL("${server.domain}/moswrapperapi/login").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.outputStream.use { it.write("""{"Username":"alice","Password":"alice-pass-1"}""".toByteArray()) }
        val token = Regex("\"StandardAuthenticationToken\":\"(\\w+)\"").find(login.inputStream.readBytes().toString(Charsets.UTF_8))!!.groupValues[1]

        AppState.sessionRouter.addDelegate(recorder)
        AppState.sessionRouter.subscribe("${token}_BAL") {}
        AppState.sessionRouter.subscribe("${token}_MSG") {}
        idleUntil { pushed.isNotEmpty() && streamed.isNotEmpty() }
        assertEquals(listOf("${MessageType.INITIAL_TOPIC_LOAD} ${token}_BAL F|BA;BL=125.50;CC=GBP;|"), pushed)
        assertEquals(listOf("${MessageType.INITIAL_TOPIC_LOAD} ${token}_MSG F|MS;|MG;TX=Your deposit has been received.;|MG;TX=Free bet added to your account.;|"), streamed)
    }
}
