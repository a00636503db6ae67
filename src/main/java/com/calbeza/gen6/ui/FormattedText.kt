package com.calbeza.gen6.ui

import android.text.SpannableString
import android.text.Spanned

/** Text carrying a single [TextFormatSpan] of the given format over its full length. */
class FormattedText(text: CharSequence, format: TextStyle2): SpannableString(text) {
    /**
     * Inclusive-exclusive: text inserted at the start takes the format, text at the end does not.
     */
    init { setSpan(TextFormatSpan(format), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
}
