/*
 * Supplies user agent strings. Main and fallback use their provider when one is set, and otherwise
 * share one default string built from device build info. The default is built on first use and
 * then cached. A provider is invoked again on every call. The debug agent falls back to "DEBUG".
 */
package com.calbeza.gen6.net

import android.os.Build
import java.util.Locale

class UserAgent {
    companion object {
        var debugProvider: (() -> String)? = null
        var mainProvider: (() -> String)? = null
        var fallbackProvider: (() -> String)? = null

        /**
         * Built at most once, the first time a main or fallback call finds no provider.
         */
        private val defaultUserAgent = lazy { buildUserAgentString() }

        fun mainUserAgent(): String = mainProvider?.invoke() ?: defaultUserAgent.value
        fun fallbackUserAgent(): String = fallbackProvider?.invoke() ?: defaultUserAgent.value

        fun debugUserAgent(): String {
            return debugProvider?.invoke() ?: "DEBUG"
        }

        private fun buildUserAgentString(): String {
            val appVersion = "casinoUs".uppercase(Locale.ROOT)
            val versionSuffix = " $appVersion"

            val androidVersion = Build.VERSION.RELEASE
            val model = Build.MODEL
            val buildVersion = Build.VERSION.RELEASE

            // Build.VERSION.RELEASE fills both the Android and OS slots; the suffix is the
            // constant uppercased with Locale.ROOT.
            return "Mozilla (Linux; Android $androidVersion Unknown; CPU $model OS $buildVersion like Gecko) Chrome Gen6$versionSuffix acmeplay/"
        }
    }

    enum class Product(val identifier: String) {
        GAMING("gen6em"),
        GEN6("Gen6")
    }
}
