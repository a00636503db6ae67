package com.calbeza.gen6.data

import android.app.Application
import android.os.Looper
import com.calbeza.gen6.net.HttpClientFactory
import com.calbeza.sportsbook.AppStart
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sitestub.SiteServer

/** The topic data rules: the stem wire format, the pull request, subscriber counting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TopicDataTest {
    private lateinit var server: SiteServer
    private val decoder = TopicDeltaDecoder("test")

    @Before
    fun start() {
        server = AppStart.startServer()
        AppStart.startApp(server.domain)
    }

    @After
    fun stop() = server.stop()

    private fun apply(topic: String, payload: String) =
        decoder.decodeSingle(payload.toByteArray(), topic).forEach { decoder.submitDelta(it, topic, topic, false) {} }

    private fun text(stem: Stem?, key: String) = stem?.data?.getString(AttributeKey.of(key))

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun recordsOfEachKindApplyToTheStoreAndASnapshotReadsBackAsItWasWritten() {
        apply("T1", "F|EV;TT=Team A v Team B;SC=0-0;|MK;NA=Win;|PA;NA=A;|PA;NA=B;|MK;NA=Score;|PA;NA=1-0;|")
        val stem = AppState.stemRegistry.getStem("T1")!!
        assertEquals(listOf("0-0", "Win"), listOf(text(stem, "SC"), text(stem.children[0], "NA")))
        // each record under the one it was written after: the markets' own selections
        assertEquals(listOf(listOf("A", "B"), listOf("1-0")), stem.children.map { market -> market.children.map { text(it, "NA") } })
        val encoded = stem.toEncodedString()
        apply("T1", encoded)
        assertEquals(encoded, AppState.stemRegistry.getStem("T1")!!.toEncodedString())

        apply("T1", "U|SC=1-0;|")
        assertEquals(listOf("1-0", "Team A v Team B"), listOf(text(stem, "SC"), text(stem, "TT")))
        apply("T1", "I|MK;NA=Draw;|")
        assertEquals(listOf("Win", "Score", "Draw"), stem.children.map { text(it, "NA") })
        apply("T1", "D|")
        assertNull(AppState.stemRegistry.getStem("T1"))

        // segments naming their topic id each keep it
        assertEquals(listOf("A", "B", "X"), decoder.decodeDeltas("F|EV;IT=A;|\bF|EV;IT=B;|\bF|EV;|".toByteArray(), "X").map { it.topic })
    }

    @Test
    fun pullRequestCarriesTheStandardAndFilterParametersOfEachModeAndFlag() {
        val urls = CopyOnWriteArrayList<String>()
        HttpClientFactory.addInterceptor { chain -> urls.add(chain.request().url.toString()); chain.proceed(chain.request()) }
        AppState.metrics.apply { languageId = "1"; timeZone = "0"; countryId = "UK"; countryGroupId = "G1"; countryStateId = "S1" }
        fun query(mode: FilterMode?, enabled: Boolean, flags: SubscriptionFlags = SubscriptionFlags.NONE): String {
            AppState.metrics.filterMode = mode
            AppState.metrics.isFilterEnabled = enabled
            val before = urls.size
            PullDataProcessor().requestPage("#IP#", null, null, flags)
            repeat(200) { if (urls.size == before) Thread.sleep(10) }
            return urls.last().substringAfter("?")
        }
        val standard = "lid=1&zid=0&pd=%23IP%23&cid=UK"
        assertEquals("$standard&cg=G1", query(null, true))
        assertEquals("$standard&cgid=G1", query(FilterMode.FILTER_MODE_COUNTRY_GROUP, true))
        assertEquals("$standard&cgid=G1&ctid=UK", query(FilterMode.FILTER_MODE_COUNTRY, true))
        assertEquals("$standard&cgid=G1&ctid=UK&csid=S1", query(FilterMode.FILTER_MODE_COUNTRY_STATE, true))
        assertEquals("$standard&ctid=UK", query(FilterMode.FILTER_MODE_COUNTRY, false))
        assertEquals("$standard&csid=S1", query(FilterMode.FILTER_MODE_COUNTRY_STATE, false))
        assertEquals("$standard&csid=S1&ctid=UK&cgid=G1", query(FilterMode.FILTER_MODE_COUNTRY, true, SubscriptionFlags.USE_CUSTOM_PARAMS))
        assertEquals("&ctid=UK", query(FilterMode.FILTER_MODE_COUNTRY, false, SubscriptionFlags.SUPPRESS_STANDARD_QS_PARAMS))

        // a page matching a service-locator rule is fetched from the rule with the lowest limit
        val rules = ServiceLocatorRuleSet(emptyList())
        val endpoints = Stem()
        endpoints.addDelegate(rules)
        fun rule(endpoint: String, limit: String) = Stem().apply {
            data.putString(AttributeKey.environmentKey(), endpoint)
            data.putString(AttributeKey.originKey(), "IP")
            data.putString(AttributeKey.limitKey(), limit)
        }
        endpoints.addStem(rule("/searchapi/config", "5"))
        endpoints.addStem(rule("/apploginapi/getdata", "1"))
        val manager = TopicSubscriptionManager(StreamDataProcessor(), PullDataProcessor())
        manager.setPageResolver(rules)
        val before = urls.size
        manager.subscribe("#IP#") {}
        repeat(200) { if (urls.size == before) Thread.sleep(10) }
        assertEquals("/apploginapi/getdata", java.net.URL(urls.last()).path)
    }

    @Test
    fun aTopicIsDroppedOnlyAGracePeriodAfterItsLastSubscriberLeaves() {
        val manager = TopicSubscriptionManager(StreamDataProcessor(), PullDataProcessor())
        apply("EV9", "F|EV;TT=Team A v Team B;|")
        val told = ArrayList<String>()
        manager.subscribe("EV9") { told.add(it) }
        manager.subscribe("EV9") { told.add(it) }
        idle(1)
        assertEquals(listOf("EV9", "EV9"), told)

        manager.unsubscribe("EV9")
        idle(20)
        assertNotNull("one subscriber is left", AppState.stemRegistry.getStem("EV9"))
        manager.unsubscribe("EV9")
        idle(10)
        manager.subscribe("EV9") {}
        idle(20)
        assertNotNull("subscribed again within the grace period", AppState.stemRegistry.getStem("EV9"))
        manager.unsubscribe("EV9")
        idle(14)
        assertNotNull(AppState.stemRegistry.getStem("EV9"))
        idle(2)
        assertNull(AppState.stemRegistry.getStem("EV9"))

        apply("EV8", "F|EV;|")
        manager.subscribe("EV8") {}
        manager.unsubscribe("EV8", SubscriptionFlags.NO_GRACE_PERIOD)
        assertNull(AppState.stemRegistry.getStem("EV8"))

        // a page's topic, pulled rather than pushed, is dropped the same way
        apply("#IP#", "F|CL;|")
        manager.subscribe("#IP#") {}
        idle(1)
        manager.unsubscribe("#IP#")
        idle(16)
        assertNull(AppState.stemRegistry.getStem("#IP#"))
    }
}
