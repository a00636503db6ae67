/*
 * Logs each message from the web view at info level, then stores the raw string through
 * SettingsStore.putSetting.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.util.SettingsStore

internal class WebViewLogger : MessagePoster {
    override fun postMessage(message: String) {
        AppState.logger.info("Web View is updating", mapOf("Message" to message))
        SettingsStore.putSetting(message)
    }
}
