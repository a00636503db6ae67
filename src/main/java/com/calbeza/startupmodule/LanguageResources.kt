package com.calbeza.startupmodule

import android.content.Context

/**
 * Maps brand language ids, kept as strings, to language tags (read with Locale.forLanguageTag);
 * ids absent here make SetupPage fall back to "en".
 */
class LanguageResources(var context: Context) {
    val languageCodes: Map<String, String> = mapOf(
        "1" to "en", "2" to "zh-CN", "3" to "es", "4" to "fr", "5" to "de",
        "6" to "it", "7" to "da", "8" to "sv", "9" to "nb", "10" to "zh-TW",
        "19" to "bg", "20" to "el", "21" to "pl", "22" to "pt", "23" to "ro",
        "24" to "cs", "25" to "hu", "26" to "sv", "28" to "nl", "29" to "et", "31" to "ru"
    )

    fun getString(resId: Int): String {
        return context.resources.getString(resId)
    }
}
