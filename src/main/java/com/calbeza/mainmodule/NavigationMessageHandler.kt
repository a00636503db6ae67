/*
 * Handles navigation messages: one containing launchApp opens another installed app by package
 * name, and any other is URL-decoded as UTF-8 and handed to the navigation manager.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.sportsbook.App
import java.net.URLDecoder

internal class NavigationMessageHandler : MessagePoster {

    override fun postMessage(message: String) {
        if (message.indexOf("launchApp") > -1) {
            val context = App.activity
            if (context != null) {
                // The package is the text after the first slash, e.g. "launchApp/com.x.y" gives
                // com.x.y; anything after a second slash is dropped.
                val pack = message.split("/").getOrNull(1)
                val launchIntent = pack?.let { context.packageManager.getLaunchIntentForPackage( it ) }
                if (launchIntent != null) {
                    context.startActivity(launchIntent)
                    return
                }
            }
            AppState.logger.error("Error Launching message app - check format of incoming message and that app is installed", mapOf("message" to message))
        } else {
            val loc = URLDecoder.decode(message, "utf-8")
            NavigationManager.navigate(loc)
        }
    }
}
