package com.calbeza.sportsbook

import android.app.Application
import android.content.Context
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.google.firebase.FirebaseApp
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import sitestub.SiteServer

/**
 * Starts the program the way the platform does, pointed at the local stand-in server through its
 * own setting: the stored last domain is written first, then [App] is attached and created.
 * Tests that use it run with `@Config(application = Application::class)`, so that Robolectric's
 * own Application does not read the setting before it is written.
 * Frames come as on a device, one each 16 ms of the main looper's clock: the program's frame tick
 * and tweens run on every frame, which Robolectric would otherwise run without end on each idle.
 */
object AppStart {
    fun startServer(): SiteServer = SiteServer.start(File("stubs/server/site-data.json"))

    fun startApp(domain: String): App {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val context = RuntimeEnvironment.getApplication()
        // What Firebase's start-up provider does on a device before the Application is created.
        FirebaseApp.initializeApp(context)
        PreferenceStore.init(context)
        PreferenceStore.putString(PreferenceKey.LAST_DOMAIN, domain)
        val app = App()
        val attach = Application::class.java.getDeclaredMethod("attach", Context::class.java)
        attach.isAccessible = true
        attach.invoke(app, context.baseContext)
        app.onCreate()
        return app
    }
}
