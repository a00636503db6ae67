package xpointmodule

import android.app.Application
import com.calbeza.loginmodule.ProgramDriver
import com.calbeza.mainmodule.CasinoWebsiteView
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import screens.SoftwareBlockedScreen
import tech.solnovia.dto.AppItem
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.DeviceInfo
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Items
import tech.solnovia.sdk.CheckResult
import tech.solnovia.sdk.EnvironmentType
import tech.solnovia.sdk.Session
import tech.solnovia.sdk.SessionKey
import tech.solnovia.sdk.XpointApiImpl
import tech.solnovia.uuid

/**
 * The XPoint check from the program's start: a login starts the site's provider (XPoint), whose
 * module confirms each decided check with the site and tells the pages the state; blocked
 * software on the device shows the software-blocked notice.
 * The XPoint SDK 5.5.0 that runs the checks is not in the build: its part is played here through
 * the SDK's own service client, for a device in a permitted area with the given apps installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XPointModuleTest {
    private lateinit var program: ProgramDriver

    @After
    fun tearDown() = program.stop()

    private fun module(): XPointModule {
        program = ProgramDriver()
        program.logIn()
        // no location is granted here: the geocoding check gives up after 10 s and lets it run
        program.idle(100)
        return program.activity.getDelegates().filterIsInstance<XPointModule>().single()
    }

    /** What the SDK hands its result listener after a check of this device. */
    private fun sdkCheck(apps: List<String>): CheckResult = runBlocking {
        val clock = { System.currentTimeMillis() }
        val api = XpointApiImpl(program.server.domain, clock, { OkHttp.create() })
        val session = Session(SessionKey("client", "alice", uuid(), null, EnvironmentType.PROD), "ANDROID", "14", "5.5.0", "device-1", clock)
        api.gps(session, Items("AAID", session.toSystemInfo(), session.toUserKey(), uuid(), setOf(GpsItem("", 51_507_400, -127_800, 10f, timestamp = clock()))))
        api.app(session, BatchedItems("AAID", session.toSystemInfo(), session.toUserKey(), uuid(), 1, 1,
            apps.map { AppItem("AAID", it, 0, emptyList(), true, 0) }.toSet()))
        val info = ClientInfo(session.id, uuid(), session.userId, session.serialNumber, session.toSystemInfo(), DeviceInfo("robolectric", "test", "14", 34), null, null)
        api.checkStatus(session, CommonRequest(info)).toResult()
    }

    @Test
    fun aPassingCheckTellsThePageThatAskedThePassState() {
        val module = module()
        // the casino page asks for the geolocation state before any check is decided
        program.pageSends("""{"message":"Gaming_Geolocation_Request"}""")
        module.onCheckResult(sdkCheck(emptyList()))
        val page = shadowOf(CasinoWebsiteView.getInstance()!!.webView.getWebview())
        val scripts = (1..20).mapNotNull { program.idle(1); page.lastEvaluatedJavascript }
        assertTrue(scripts.toString(), scripts.any {
            it.contains("Sports_Geolocation_Response") && it.contains("status: ${XPointModule.State.PASSCHECK.ordinal}}")
        })
    }

    @Test
    fun aBlockedAppShowsTheSoftwareBlockedNoticeOncePerErrorCode() {
        val module = module()
        repeat(2) {
            module.onCheckResult(sdkCheck(listOf("com.example.fakelocation")))
            program.idle()
        }
        val notice = program.all<SoftwareBlockedScreen>().single()
        assertEquals(120, notice.translationKey)
        assertEquals("Fake Location", notice.softwareBlockedInfo)
    }
}
