package com.calbeza.sportsbook

import android.app.Application
import android.view.ViewGroup
import com.calbeza.gen6.data.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The program's start: App under the stored domain, then AppDelegate showing HomeView. */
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
}
