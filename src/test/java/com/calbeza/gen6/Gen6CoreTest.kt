package com.calbeza.gen6

import android.os.Looper
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.validation.GraphicsValidationState
import com.calbeza.gen6.validation.Invalidatable
import com.calbeza.gen6.validation.LayoutItem
import com.calbeza.gen6.validation.Layoutable
import com.calbeza.gen6.validation.ThreadDispatcher
import com.calbeza.gen6.validation.ValidationState
import com.calbeza.sportsbook.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The gen6 rules the jobs rest on: attribute codes, persistence of cookies and preferences, HTTP callbacks, analytics batches, the dispatcher's order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class Gen6CoreTest {

    @Test
    fun attributeKeysAreTwoCharacterCodesHighByteFirst() {
        val key = AttributeKey.of("IT")
        assertEquals(0x4954, key.code())
        assertEquals(key, AttributeKey.fromCode(0x4954))
        assertEquals("IT", AttributeKey.fromCode(0x14954).name())
        assertTrue(runCatching { AttributeKey.of("ITX") }.isFailure)
    }

    @Test
    fun cookiesAndTheirSubKeysOutliveTheMemoryCopy() {
        val store = CookieStore.instance
        store.initialize(RuntimeEnvironment.getApplication())
        store.setDomain("www.site.example")
        store.write("session", "lang", "en")
        store.write("session", "odds", "2")
        store.write("session", "lang", "fr")
        store.sessionId = "S42"
        store.restore()
        assertEquals("lang=fr&odds=2", store.read("session"))
        assertEquals("2", store.read("session", "odds"))
        assertNull(store.read("session", "missing"))
        assertEquals("S42", store.sessionId)
        assertEquals(1, store.get(java.net.URI("https://m.site.example/")).size)
        assertTrue(store.get(java.net.URI("https://other.example/")).isEmpty())
    }

    class Settings { var nightMode = false }

    @Test
    fun preferencesPersistAndCachedObjectsFlushAsJson() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceStore.init(context)
        assertTrue(PreferenceStore.isCleanInstall())
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, "https://127.0.0.1:8443")
        PreferenceStore.setBoolean(PreferenceKey.SETTINGS_CREATED, true)
        PreferenceStore.get<Settings>().nightMode = true
        PreferenceStore.flush()
        PreferenceStore.cache.clear()
        PreferenceStore.init(context)
        assertEquals("https://127.0.0.1:8443", PreferenceStore.getString(PreferenceKey.LAST_DOMAIN))
        assertFalse(PreferenceStore.isCleanInstall())
        assertTrue(PreferenceStore.get<Settings>().nightMode)
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, null)
        assertNull(PreferenceStore.getString(PreferenceKey.LAST_DOMAIN))
    }

    private class Item(val name: String, override var nestLevel: Int, val log: MutableList<String>) :
        Layoutable, LayoutItem, Invalidatable {
        override var validationState = ValidationState.Normal
        override var needsLayout = false
        override var frameInvalidated = false
        override var graphicsInvalidated = false
        override var graphicsValidationState = GraphicsValidationState.Normal
        override fun performValidation() { log += "validate $name" }
        override fun onLayout() { log += "layout $name" }
        override fun applyLayout() { log += "frame $name" }
        override fun refreshGraphics() { log += "draw $name" }
    }

    @Test
    fun dispatcherValidatesParentsFirstLaysOutChildrenFirstThenRunsTheReadyBlocks() {
        val log = mutableListOf<String>()
        val child = Item("child", 1, log)
        val parent = Item("parent", 0, log)
        val dispatcher = ThreadDispatcher.instance
        dispatcher.whenReady { log += "ready" }
        dispatcher.enqueueGraphics(child)
        dispatcher.enqueueFrame(child)
        dispatcher.enqueueLayout(parent)
        dispatcher.enqueueLayout(child)
        dispatcher.enqueueValidation(child)
        dispatcher.enqueueValidation(parent)
        assertTrue(child.needsLayout && child.frameInvalidated)
        assertTrue(log.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("validate parent", "validate child", "layout child", "layout parent",
            "frame child", "draw child", "ready"), log)
        assertFalse(child.needsLayout || child.frameInvalidated)
    }

    @Test
    fun httpClientAnswersOnTheMainThreadWithTheBodyTheErrorStatusOrTheFailure() {
        val server = AppStart.startServer()
        val log = mutableListOf<String>()
        fun send(path: String, options: HttpClient.RequestOptions = HttpClient.RequestOptions()) = HttpClient().apply {
            onResponse { error, data, info -> log += "response $path ${info.statusCode} '$error' ${data?.let { String(it) }}" }
            onSuccess { log += "success $path ${String(it)}" }
            onError { log += "error $path $it" }
        }.request(server.domain + path, options)
        send("/analyticsapi/log", HttpClient.RequestOptions().apply {
            method = HttpClient.Method.POST
            contentType = HttpClient.ContentType.TEXT_JSON
            body = """[{"Event":"open"}]"""
        })
        Thread.sleep(500)
        assertTrue(log.isEmpty())
        AppStart.idle(10)
        send("/nosuch")
        AppStart.idle(10)
        server.stop()
        send("/analyticsapi/log")
        AppStart.idle(20)
        assertEquals(1, server.analyticsLog.size)
        assertEquals(listOf("""response /analyticsapi/log 200 '' {"Received":1}""", """success /analyticsapi/log {"Received":1}""",
            """response /nosuch 404 'HTTP 404' {"Msg":"No such endpoint: /nosuch"}""", "error /nosuch HTTP 404"), log.take(4))
        assertTrue(log[4].startsWith("response /analyticsapi/log 0 '") && log[4].endsWith("' null"))
        assertTrue(log[5].startsWith("error /analyticsapi/log ") && !log[5].contains("HTTP") && log.size == 6)
    }

    @Test
    fun analyticsEventsLoggedWhileABatchIsOnItsWayGoOutWithTheNextBatch() {
        val server = AppStart.startServer()
        AppStart.startApp(server.domain)
        fun sent(event: String) = server.analyticsLog.any { it.toString().contains("\"$event\"") }
        AppState.analyticsLogger.logEvent("first_batch", null)
        AppState.analyticsLogger.logEvent("while_sending", null)
        var tries = 0
        while (!sent("later_batch") && tries++ < 300) {
            AppStart.idle(2)
            Thread.sleep(10)
            if (sent("first_batch")) AppState.analyticsLogger.logEvent("later_batch", null)
        }
        server.stop()
        assertTrue(sent("later_batch"))
        assertTrue("an event queued behind a batch on its way is sent", sent("while_sending"))
    }
}
