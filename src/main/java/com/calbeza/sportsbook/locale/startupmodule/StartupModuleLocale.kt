package com.calbeza.sportsbook.locale.startupmodule

import com.calbeza.gen6.data.AppState
import java.util.Locale

class StartupModuleLocale {
    companion object {
        /**
         * The country of the device's locale, such as "US"; empty where the locale names none.
         */
        fun currentCountry(): String = Locale.getDefault().country

        /**
         * The app config used when the config service cannot be reached: no state or country
         * rules, the configured domain as the default.
         */
        fun defaultConfigBytes(): ByteArray =
            """{"default":"${AppState.config.domain}"}""".toByteArray(Charsets.UTF_8)
    }
}
