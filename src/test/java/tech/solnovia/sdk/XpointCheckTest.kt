package tech.solnovia.sdk

import java.io.File
import kotlin.time.Duration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sitestub.SiteServer
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ResponseException
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertThrows
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.DeviceInfo
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Items
import tech.solnovia.dto.MetricRequest
import tech.solnovia.uuid

/**
 * The SDK's location check against the local stand-in of the compliance service: the requests the
 * Checker builds from the session, the mapping of the service's answer to the session's result, the
 * force job and the denial when no answer comes.
 * Runs under Robolectric like the other tests: OkHttp looks for Conscrypt, which must first be
 * loaded inside the sandbox where android.os.Build is served.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XpointCheckTest {
    private lateinit var server: SiteServer
    private var clockOffset = 0L
    private val clock = { System.currentTimeMillis() + clockOffset }
    private val metrics = Channel<MetricRequest>(Channel.UNLIMITED)

    private val environment = object : Environment("sportsbook", "ANDROID", "AAID", clock) {
        override val deviceInfo = DeviceInfo("robolectric", "test", "14", 34)
        override val adId: String? = null
        override fun init() {}
        override fun osVersion() = "14"
        override fun serialNumber() = "device-1"
        override fun updateCoordinateInfo(workPeriod: Duration, metricCollector: MetricCollector) {}
        override fun updateDeviceInfo(appScanNeeded: Boolean, metricCollector: MetricCollector) {}
    }

    @Before
    fun start() {
        server = SiteServer.start(File("stubs/server/site-data.json"))
        ObservedTime.updateObservedTime(0L)
    }

    @After
    fun stop() = server.stop()

    private fun api(host: String = server.domain) = XpointApiImpl(host, clock, { OkHttp.create() })

    private fun session() = Session(
        SessionKey("client", "user-1", uuid(), null, EnvironmentType.PROD),
        "ANDROID", "14", "4.1.4", environment.serialNumber(), clock
    )

    /** The device's position as the SDK reports it (the service decides from the newest gps row). */
    private fun sendPosition(api: XpointApi, session: Session, lat: Double, lng: Double) = runBlocking {
        val gps = GpsItem("", (lat * 1e6).toInt(), (lng * 1e6).toInt(), accuracy = 10f, timestamp = clock())
        api.gps(session, Items("AAID", session.toSystemInfo(), session.toUserKey(), uuid(), setOf(gps)))
    }

    private fun check(api: XpointApi, session: Session, type: CheckRequestType) = runBlocking {
        Checker(api, environment, metrics, clock, { }).check(session, type, ignoreDelay = true, isFirstCheck = true) { _, _ -> }!!
    }

    private fun jwtClaims(jwt: String) = String(java.util.Base64.getUrlDecoder().decode(jwt.split(".")[1]))

    @Test
    fun insideAPermittedAreaTheCheckIsAllowedWithTheServiceToken() {
        val api = api()
        val session = session()
        sendPosition(api, session, 51.5074, -0.1278)

        val result = check(api, session, CheckRequestType.INTERVAL)

        assertEquals(CheckResponseStatus.ALLOWED, result.status)
        assertEquals(300, result.nextCheckInterval)
        assertTrue(jwtClaims(result.jwt!!).contains("\"status\":\"ALLOWED\""))
        assertEquals(result, session.lastResult(false))
        // one metric for the attempt that got an answer
        assertTrue(metrics.tryReceive().isSuccess)
        assertFalse(metrics.tryReceive().isSuccess)
    }

    @Test
    fun aForceCheckIsDecidedThroughTheForceJob() {
        val api = api()
        val session = session()
        sendPosition(api, session, 40.4168, -3.7038)

        val result = check(api, session, CheckRequestType.FORCE)

        assertEquals(CheckResponseStatus.DENIED, result.status)
        assertEquals(100, result.errors!!.single().code)
        // the token of the force-result reply stands in the result
        assertTrue(jwtClaims(result.jwt!!).contains("\"status\":\"DENIED\""))
    }

    @Test
    fun withoutAnAnswerTheCheckIsDeniedForTheGenericReason() {
        val session = session()

        val result = check(api("${server.domain}/gone"), session, CheckRequestType.INTERVAL)

        assertEquals(CheckResponseStatus.DENIED, result.status)
        assertEquals(4000, result.errors!!.single().code)
        assertNotNull(result.requestId?.takeIf { it != "Unknown" })
        assertEquals(CheckResponseStatus.DENIED, session.lastResult(false).status)
        assertFalse(metrics.tryReceive().isSuccess)
    }

    @Test
    fun anAllowedResultIsWithdrawnWhenItExpiresPastTheGraceOrTheClockGoesBack() {
        val api = api()
        val session = session()
        sendPosition(api, session, 51.5074, -0.1278)
        check(api, session, CheckRequestType.INTERVAL)

        clockOffset = 300_000L + 30_000L
        assertEquals(CheckResponseStatus.ALLOWED, session.lastResult(false).status)
        clockOffset = 300_000L + 61_000L
        val expired = session.lastResult(true)
        assertEquals(4000, expired.errors!!.single().code)
        assertFalse(session.isActive())

        val other = session()
        clockOffset = 0L
        assertEquals(3006, other.lastResult(false).errors!!.single().code)
    }

    @Test
    fun anErrorAnswerEndsTheRequestAtOnceWhileAFailedConnectionIsRetriedOnAFreshClient() {
        val session = session()
        val request = CommonRequest(ClientInfo(session.id, uuid(), session.userId, session.serialNumber,
            session.toSystemInfo(), environment.deviceInfo, null, null))
        var clients = 0

        val gone = XpointApiImpl("${server.domain}/gone", clock, { clients++; OkHttp.create() })
        assertThrows(ResponseException::class.java) { runBlocking { gone.checkStatus(session, request) } }
        assertEquals(1, clients)

        clients = 0
        val closedPort = ServerSocket(0).use { it.localPort }
        val closed = XpointApiImpl("http://127.0.0.1:$closedPort", clock, { clients++; OkHttp.create() })
        assertThrows(java.io.IOException::class.java) { runBlocking { closed.checkStatus(session, request) } }
        assertEquals(3, clients)
    }

    @Test
    fun pingsKeepTheirClientForAMinuteThenBuildAFreshOne() {
        var clients = 0
        val api = XpointApiImpl(server.domain, clock, { clients++; OkHttp.create() })
        val pinger = Pinger(State(FlowBasedStateListener()), api, environment, ServerTimeEstimator(), clock)
        val session = session()
        val ping = { runBlocking { pinger.doPing(session) } }

        ping(); ping()
        assertEquals(1, clients)
        clockOffset = 61_000L
        ping(); ping()
        assertEquals(2, clients)
    }

    @Test
    fun aStartedSessionSendsTheCollectedPositionAndIsCheckedOnItsSchedule() {
        val api = api()
        val sender = Sender(api, environment, clock)
        val pinger = Pinger(State(FlowBasedStateListener()), api, environment, ServerTimeEstimator(), clock)
        // wired as CommonSdk wires them: metrics drained to the service, data sent before each check
        val scheduler = ActionScheduler(environment, sender, Checker(api, environment, metrics, clock, { }), pinger,
            { s -> while (true) api.metrics(s, metrics.tryReceive().getOrNull() ?: break) },
            { s, _ -> sender.send(s) }, clock)
        environment.collectedData.update(gpsItems = setOf(GpsItem("", 51_507_400, -127_800, 10f, timestamp = clock())))
        val session = session()
        val results = LinkedBlockingQueue<CheckResult>()
        session.updateResultListener { results.add(it) }

        assertTrue(scheduler.wageringStart(session))
        assertFalse(scheduler.wageringStart(session))
        ActionExecutorImpl(clock).launch(session)

        assertEquals(CheckResponseStatus.ALLOWED, results.poll(20, TimeUnit.SECONDS)?.status)
        session.stop()
    }
}
