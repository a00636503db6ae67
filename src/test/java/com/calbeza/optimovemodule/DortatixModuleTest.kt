package com.calbeza.optimovemodule

import android.app.Application
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.dortatix.android.optimobile.DortatixInApp
import com.dortatix.android.optimobile.InAppDisplayMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** When the Dortatix in-app messages may show: the app in front and no priority message of the page's own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DortatixModuleTest {
    private fun idle(times: Int) = AppStart.idle(times)

    @Test
    fun inAppMessagesWaitWhileThePageShowsAPriorityMessageOrTheAppIsInTheBackground() {
        val server = AppStart.startServer()
        try {
            AppStart.startApp(server.domain)
            val controller = Robolectric.buildActivity(AppDelegate::class.java).setup()
            idle(10)
            assertEquals(InAppDisplayMode.AUTOMATIC, DortatixInApp.getInstance().displayMode)

            // a page of the app, registered as MainModule registers its tabs' web views
            val page = BaseWebView(controller.get()).apply { onDetached() }
            DortatixModule.instance.registerWebView(page)
            AppStart.pageSends(page.getWebview(), NativeEvent.InAppMessages.value, "{\"message\":\"${NativeEvent.WillDisplayPriorityMessage.value}\"}")
            idle(3)
            assertEquals(InAppDisplayMode.PAUSED, DortatixInApp.getInstance().displayMode)
            AppStart.pageSends(page.getWebview(), NativeEvent.InAppMessages.value, "{\"message\":\"${NativeEvent.DidFinishPriorityMessageDisplay.value}\"}")
            idle(3)
            assertEquals(InAppDisplayMode.AUTOMATIC, DortatixInApp.getInstance().displayMode)

            controller.pause()
            assertEquals(InAppDisplayMode.PAUSED, DortatixInApp.getInstance().displayMode)
        } finally {
            server.stop()
        }
    }
}
