package com.calbeza.sportsbook

import android.app.Application
import android.app.Instrumentation
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.calbeza.gen6.data.AppState
import com.calbeza.loginmodule.ProgramDriver
import com.calbeza.pushnotificationslib.PushMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push notification tapped while the program runs: its link reaches AppDelegate and then its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationTapTest {

    @Test
    fun aTappedNotificationsLinkWaitsForTheSessionThenOpensItsPage() {
        val program = ProgramDriver()
        try {
            val data = mapOf("subject" to "Goal", "body" to "1-0", "link" to "/#/IP/EV151203")
            Robolectric.buildService(PushMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build())
            val manager = program.activity.getSystemService(NotificationManager::class.java)
            val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
            assertEquals(AppDelegate::class.java.name, tap.component?.className)

            // the platform hands the tap to the running AppDelegate (single top)
            Instrumentation().callActivityOnNewIntent(program.activity, tap)
            program.idle()
            val page = "${program.server.domain}/#/IP/EV151203"
            fun loaded() = program.all<WebView>().map { shadowOf(it).lastLoadedUrl }
            assertTrue(loaded().toString(), page !in loaded())

            program.logIn()
            assertTrue(loaded().toString(), page in loaded())
        } finally {
            program.stop()
        }
    }

    @Test
    fun linksThatComeWhileLoggedInOpenAtOnce() {
        val program = ProgramDriver()
        try {
            program.logIn()
            assertTrue(AppState.sessionToken.orEmpty().isNotEmpty())
            fun loaded() = program.all<WebView>().map { shadowOf(it).lastLoadedUrl }
            val link = "https://www.casino.example/promotions/welcome?affiliate=AFF42"
            Instrumentation().callActivityOnNewIntent(program.activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            program.idle()
            assertTrue(loaded().toString(), loaded().any { it.orEmpty().startsWith(link) })

            Instrumentation().callActivityOnNewIntent(program.activity, Intent().putExtra("link", "/#/IP/EV2"))
            program.idle()
            assertTrue(loaded().toString(), "${program.server.domain}/#/IP/EV2" in loaded())
        } finally {
            program.stop()
        }
    }
}
