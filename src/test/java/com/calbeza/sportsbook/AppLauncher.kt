package com.calbeza.sportsbook

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.calbeza.gen6.data.AppState
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the local stand-in server and the program under Robolectric
 * (App, then AppDelegate with the launch intent, the network up, the setup pages passed by a user
 * who allows what they ask), runs the main looper for `start.seconds` more (default 10), prints
 * the app log and writes a PNG of the window to `start.png` (default target/start.png).
 * `start.uri` gives the launch intent's deep link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val server = AppStart.startServer()
        println("Site stand-in at ${server.domain}")
        try {
            AppStart.startApp(server.domain)
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            System.getProperty("start.uri")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
            val controller = Robolectric.buildActivity(AppDelegate::class.java, intent).setup()
            // The platform tells the program's network callback of the network that is up; a user
            // allows what the setup pages ask.
            AppStart.networkUp(controller.get())
            AppStart.passSetupPages(controller.get())
            val seconds = System.getProperty("start.seconds", "10").toInt()
            // Background replies (HTTP) reach the main looper while it runs in small steps.
            AppStart.idle(seconds * 10)
            AppState.logger.getMessages().forEach { println(it) }
            val root = controller.get().window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File(System.getProperty("start.png", "target/start.png"))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Window ${root.width}x${root.height} written to $png")
        } finally {
            server.stop()
        }
    }
}
