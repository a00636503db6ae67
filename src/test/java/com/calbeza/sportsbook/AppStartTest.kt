package com.calbeza.sportsbook

import android.app.Application
import android.view.ViewGroup
import com.calbeza.gen6.data.AppState
import com.calbeza.mainmodule.CasinoWebsiteView
import com.calbeza.mainmodule.MainModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The program's start: App under the stored domain, then AppDelegate showing HomeView, then the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStartTest {
    @Test
    fun startUsesTheStoredDomainAndShowsHomeView() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            assertEquals(server.domain, AppState.config.domain.toString())
            val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
            AppStart.idle(20)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            assertTrue("the first screen is HomeView", content is HomeView)
        } finally {
            server.stop()
        }
    }

    @Test
    fun startPassesTheSetupPagesToTheMainScreenWithTheCasinoPage() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
            AppStart.networkUp(activity)
            AppStart.passSetupPages(activity)
            AppStart.idle(20)
            val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
            assertEquals("the main screen alone", listOf(MainModule::class.java), home.children.map { it.javaClass })
            val page = shadowOf(CasinoWebsiteView.getInstance()!!.webView.getWebview()).lastLoadedUrl
            assertTrue("the casino page of the stored domain: $page", page!!.startsWith(server.domain))
        } finally {
            server.stop()
        }
    }
}
