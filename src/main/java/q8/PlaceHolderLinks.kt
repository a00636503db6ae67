package q8

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import androidx.annotation.ColorInt

object PlaceHolderLinks {
    /**
     * Turns the first placeholder of the text into text, a link to link in the given colour. The
     * plain builder holds the same text without spans and is changed alike, so the two stay in
     * step; a text without the placeholder is left as it is.
     */
    @JvmStatic
    fun applyPlaceHolderLink(
        placeholder: String,
        text: String,
        link: String,
        spannableBuilder: SpannableStringBuilder,
        plainBuilder: StringBuilder,
        @ColorInt color: Int,
    ) {
        val start = plainBuilder.indexOf(placeholder)
        if (start < 0) return
        val end = start + placeholder.length
        plainBuilder.replace(start, end, text)
        spannableBuilder.replace(start, end, text)
        val linkEnd = start + text.length
        spannableBuilder.setSpan(URLSpan(link), start, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.setSpan(ForegroundColorSpan(color), start, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
