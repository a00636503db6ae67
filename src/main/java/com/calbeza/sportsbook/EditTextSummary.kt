/*
 * Supplies one shared summary provider for EditTextPreference rows, which shows the entered text
 * or "Not set" when that text is null or empty.
 */
package com.calbeza.sportsbook

import android.text.TextUtils
import androidx.preference.EditTextPreference
import androidx.preference.Preference

object EditTextSummary {
    private const val MAX_LENGTH = 999

    private val summaryProvider = Preference.SummaryProvider<EditTextPreference> { pref -> getSummaryText(pref) }

    fun getSummaryText(pref: EditTextPreference): String {
        return summaryOrNotSet(pref) as String
    }

    fun getSummaryProvider(): Preference.SummaryProvider<EditTextPreference> {
        return summaryProvider
    }

    private fun summaryOrNotSet(pref: EditTextPreference): CharSequence {
        return if (TextUtils.isEmpty(pref.text)) {
            "Not set"
        } else {
            // This is non-null here because isEmpty also returns true for null.
            pref.text!!
        }
    }
}
