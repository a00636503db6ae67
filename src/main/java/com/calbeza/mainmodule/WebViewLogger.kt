package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.MessageHandlerDelegate
import com.calbeza.gen6.util.SettingsStore

internal class WebViewLogger : MessageHandlerDelegate {
    override fun postMessage(message: String) {
        AppState.logger.info("Web View is updating", "Message: $message")
        SettingsStore.putSetting(message)
    }
}
