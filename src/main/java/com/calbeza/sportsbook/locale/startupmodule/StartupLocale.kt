package com.calbeza.sportsbook.locale.startupmodule

import com.calbeza.gen6.data.AppState

/**
 * The locale the app runs under, as the sports configuration gives it (AppState.metrics.locale),
 * for the server paths and parameters that name it.
 */
object StartupLocale {

    fun getLocale(): String = AppState.metrics.locale

    /**
     * The locale for a URL path; lowercase gives it in lower case, as the config API's paths are.
     */
    fun code(lowercase: Boolean): String = getLocale().let { if (lowercase) it.lowercase() else it }
}
