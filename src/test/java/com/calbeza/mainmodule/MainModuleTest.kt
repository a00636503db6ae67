package com.calbeza.mainmodule

import android.app.Application
import android.net.ConnectivityManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.navigation.NavigationTarget
import com.calbeza.sportsbook.AppStart
import com.calbeza.startupmodule.ForceUpdateScreen
import com.google.gson.JsonParser
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import sitestub.SiteServer

/** The main screen after startup: the casino stack from the gaming configuration, and the version check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainModuleTest {
    private var server: SiteServer? = null

    @After
    fun stop() { server?.stop() }

    @Test
    fun startupShowsTheCasinoStackOnTheGamingSiteAndCarriesOnPastTheVersionCheck() {
        val screen = MainScreen(AppStart.startServer().also { server = it })
        screen.idle(20)
        assertEquals(NavigationTarget.CASINO, NavigationManager.tab)
        val url = screen.loadedUrl(screen.casino.webView)!!
        assertTrue(url, url.startsWith("${screen.server.domain}/casino?lng="))
        assertNull("the site's minimum version is below the app's", screen.shown<ForceUpdateScreen>())
    }

    @Test
    fun backFromTheHomeTabShowsTheCasinoTabAgain() {
        val screen = MainScreen(AppStart.startServer().also { server = it })
        val shown = MainModule::class.java.getDeclaredField("content").apply { isAccessible = true }
        screen.idle(30)
        screen.mainModule.navigateTo(NavigationTarget.HOME, "")
        assertEquals(NavigationTarget.HOME, NavigationManager.tab)
        assertTrue(screen.activity.navigateBack())
        assertEquals(NavigationTarget.CASINO, NavigationManager.tab)
        assertSame(screen.casino, shown.get(screen.mainModule))
    }

    @Test
    fun backWithAGameOpenIsTakenByTheCasinoStackBeforeItGoesBackATab() {
        val screen = MainScreen(AppStart.startServer().also { server = it })
        screen.idle(30)
        screen.pageSends(screen.casino.webView, "gaming", """{"message":"Gaming_LaunchGame","url":"${screen.server.domain}/casino/games/slots"}""")
        screen.activity.onBackPressed()
        assertEquals(NavigationTarget.CASINO, NavigationManager.tab)
        screen.activity.onBackPressed()
        assertEquals(NavigationTarget.HOME, NavigationManager.tab)
    }

    @Test
    fun whenTheNetworkComesBackTheMainScreenReloads() {
        val screen = MainScreen(AppStart.startServer().also { server = it })
        screen.idle(30)
        val manager = screen.activity.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadowOf(manager).networkCallbacks.toList().forEach { it.onLost(network) }
        AppStart.networkUp(screen.activity)
        screen.idle(10)
        val log = AppState.logger.getMessages().joinToString("\n")
        assertFalse(log, log.contains("Prevented reload"))
    }

    @Test
    fun aMinimumVersionAboveTheAppsShowsTheForceUpdateScreen() {
        val data = JsonParser.parseString(File("stubs/server/site-data.json").readText()).asJsonObject
        data.getAsJsonObject("minVersions").entrySet().forEach { it.value.asJsonObject.addProperty("version", "4.0.1.0") }
        val file = File.createTempFile("site-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        val screen = MainScreen(SiteServer.start(file).also { server = it })
        screen.idleUntil { screen.shown<ForceUpdateScreen>() != null }
        assertNotNull(AppState.logger.getMessages().joinToString("\n"), screen.shown<ForceUpdateScreen>())
    }
}
