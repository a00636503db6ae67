package com.calbeza.gen6.util

import android.text.Html

/**
 * Turns server text, which may carry HTML markup and entities (e.g. "Bets &amp; Games"), into
 * the plain text labels show.
 */
object TextFormatter {
    fun format(text: String): String {
        if (text.isEmpty()) return text
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
    }
}
