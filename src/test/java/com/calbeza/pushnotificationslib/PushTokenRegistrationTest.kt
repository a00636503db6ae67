package com.calbeza.pushnotificationslib

import android.app.Application
import com.calbeza.loginmodule.ProgramDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The FCM token is registered to the account: a token that changed is sent with the one the server
 * knew once the user logs in. (Its own class: PushTokenUpdater keeps the first server address it
 * reads for the life of the process.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTokenRegistrationTest {

    @Test
    fun aChangedTokenIsSentWithTheOldOneWhenTheUserLogsIn() {
        val program = ProgramDriver()
        try {
            val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
            service.onNewToken("token-a")
            service.onNewToken("token-b")
            program.idle()
            assertEquals(emptyList<Pair<String, String>>(), program.server.pushTokens.toList())

            program.logIn()
            assertEquals("token-a" to "token-b", program.server.pushTokens.distinct().single())
        } finally {
            program.stop()
        }
    }
}
