package com.calbeza.brazemodule

import android.app.Application
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Braze in-app messages show over AppDelegate while it is in front, and wait while it is not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrazeModuleTest {

    @Test
    fun inAppMessagesHaveTheActivityOnlyWhileItIsResumed() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            val controller = Robolectric.buildActivity(AppDelegate::class.java).setup()
            AppStart.idle(5)
            assertSame(controller.get(), BrazeInAppMessageManager.getInstance().activity)

            controller.pause()
            assertNull(BrazeInAppMessageManager.getInstance().activity)
            controller.resume()
            assertSame(controller.get(), BrazeInAppMessageManager.getInstance().activity)
        } finally {
            server.stop()
        }
    }
}
