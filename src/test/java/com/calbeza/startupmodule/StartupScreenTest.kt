package com.calbeza.startupmodule

import android.app.Application
import android.view.ViewGroup
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.calbeza.sportsbook.HomeView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first screen: the startup screen waits on the network, then moves on to setup. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupScreenTest {
    @Test
    fun launchShowsTheStartupScreenAndMovesOnWhenTheNetworkIsUp() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            val activity = Robolectric.buildActivity(AppDelegate::class.java).setup().get()
            AppStart.idle(10)
            val home = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HomeView
            val startup = home.children.filterIsInstance<StartupScreen>().single()
            assertTrue("no network yet: the splash shows", startup.children.any { it is SplashView })

            AppStart.networkUp(activity)
            AppStart.idle(10)
            assertFalse("the splash is gone", startup.children.any { it is SplashView })
            assertTrue("setup goes on to the location page", startup.children.any { it is LocationSetupView })
        } finally {
            server.stop()
        }
    }
}
