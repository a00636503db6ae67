package com.calbeza.pushnotificationslib

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.mainmodule.WebBridgeRegistry
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.AppStart
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import sitestub.SiteServer

/** Push messages and tokens delivered to the app's FCM service, and the pages' alert subscriptions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationsTest {
    private lateinit var server: SiteServer
    private lateinit var activity: ActivityController<AppDelegate>

    @Before
    fun start() {
        server = AppStart.startServer()
        AppStart.startApp(server.domain)
        activity = Robolectric.buildActivity(AppDelegate::class.java).setup()
        idle(20)
    }

    @After
    fun stop() = server.stop()

    private fun idle(times: Int) = AppStart.idle(times)

    private fun messagingService() = Robolectric.buildService(PushMessagingService::class.java).create().get()

    /** A page of the app, with the handlers CardStack installs on its web views, asks for its alerts. */
    private fun subscribeFromAPage(classificationIds: String) {
        val page = BaseWebView(activity.get()).apply { onDetached() }
        WebBridgeRegistry.registerHandlers(page)
        AppStart.pageSends(page.getWebview(), NativeEvent.MatchAlertsRetrieveSubscriptions.value, classificationIds)
        idle(10)
    }

    @Test
    fun pushMessageShowsANotificationBuiltFromIt() {
        val data = mapOf("subject" to "Goal", "body" to "1-0", "link" to "/#/IP/EV151203", "sound" to "1.wav")
        messagingService().onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Goal", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("1-0", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // sound "1.wav" plays through the channel made for sound 1
        assertEquals(PushNotificationBuilder.NotificationChannelId.ONE.channelId, notification.channelId)
        // its tap: NotificationTapTest
        assertEquals("/#/IP/EV151203", shadowOf(notification.contentIntent).savedIntent.getStringExtra("link"))
    }

    @Test
    fun newTokenIsStoredAndAPageSubscribingToAlertsGetsTheDeviceSubscriptions() {
        messagingService().onNewToken("token-b")
        assertEquals("token-b", PreferenceStore.get<PushPreferences>().token)

        subscribeFromAPage("[\"1\",\"13\",\"40\"]")

        assertTrue(server.alertRequests.contains("token-b@ANDFCM" to listOf("1", "13", "40")))
        val cached = PreferenceStore.get<PushPreferences>().classifications
        assertEquals(listOf(1, 13), cached.map { it.classificationId }.sorted())
        assertEquals("G", cached.first { it.classificationId == 1 }.subscriptions.first().alertKey)
    }

    @Test
    fun anAlertAPageUpdatesIsKeptForTheDeviceUntilThePageSwitchesItOff() {
        val page = BaseWebView(activity.get()).apply { onDetached() }
        WebBridgeRegistry.registerHandlers(page)
        fun pageUpdates(alertTypes: Int) {
            AppStart.pageSends(page.getWebview(), NativeEvent.MatchAlertsUpdated.value,
                """{"ClassificationId":7,"Timeout":0,"Subscriptions":[{"AlertKey":"G","AlertTypes":$alertTypes,"PreMatchFixtureId":151210,"InPlayFixtureId":0}]}""")
            idle(3)
        }
        pageUpdates(3)
        val kept = PreferenceStore.get<PushPreferences>().classifications
        assertEquals(listOf(JSONSubscription("G", 3, 151210, 0)), kept.single { it.classificationId == 7 }.subscriptions)
        pageUpdates(0)
        assertTrue(PreferenceStore.get<PushPreferences>().classifications.none { it.classificationId == 7 })
    }

    @Test
    fun aFailedSubscriptionRequestDoesNotHoldBackTheNextOne() {
        messagingService().onNewToken("token-c")
        val port = server.port
        server.stop()
        subscribeFromAPage("[\"7\"]")

        server = SiteServer.start(java.io.File("stubs/server/site-data.json"), port)
        subscribeFromAPage("[\"40\"]")
        assertEquals(listOf("token-c@ANDFCM" to listOf("40")), server.alertRequests.toList())
    }
}
