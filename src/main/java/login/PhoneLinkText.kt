/*
 * Shows the login module's contact text as a full-width wrapped caption that fits its text height.
 * transformBy passes each new text to applyMarkup, which strips the markers, records the marked
 * ranges in spanRanges and makes the first one tappable; the attributes getter then styles those
 * ranges. Because the getter reads spanRanges, it reflects only the latest transform.
 */
package login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemLabel
import com.calbeza.gen6.util.ModuleName
import com.calbeza.sportsbook.App

class PhoneLinkText(context: Context) : StemLabel(context) {
    override fun onCreateChildren() {
        moduleName = ModuleName.LoginModule
        super.onCreateChildren()
        percentWidth = ScreenMetrics.fullWidthPercent
        makeTransparent()
        textFormat = TextStyles.wrappedCaption
        autosizeToTextHeight = true
        stemAttributeName = AttributeKey.contactText()
    }

    /**
     * Positions in the marker-free text, rebuilt on every transform.
     */
    private var spanRanges: Array<IntRange> = emptyArray()
    override val attributes: SpannableStringBuilder get() {
        val attributes = super.attributes
        // Each range gets the caption's font style and colour, from range.first up to the
        // exclusive end range.last.
        spanRanges.forEach { range ->
            attributes.setSpan(
                StyleSpan(TextStyles.captionCenter.font.style),
                range.first,
                range.last,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            attributes.setSpan(
                ForegroundColorSpan(TextStyles.captionCenter.color.argb),
                range.first,
                range.last,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return attributes
    }

    override var transformBy: (String) -> String = {
        applyMarkup(it)
    }

    // Text wrapped in \u0001 markers is highlighted and the first marked part dials the stem's number
    private fun applyMarkup(newText: String): String {
        spanRanges = emptyArray()
        val markDelim = "\u0001"
        val parts = newText.split(markDelim)
        if (parts.isEmpty()) return newText
        text = newText
        var processedText = newText
        // Unmarked pieces are searched too but match only when wrapped in markers; searching
        // processedText keeps each index in stripped coordinates once earlier markers are removed.
        parts.forEach { part ->
            val combined = "$markDelim${part}$markDelim"
            val i = processedText.indexOf(combined)
            if (i > -1) {
                // The range covers the part once its markers are gone. A marker at 5 around
                // "123" gives 5..8, and setSpan treats 8 as the exclusive end.
                val range = i..i + part.length
                spanRanges = spanRanges + range
                processedText = processedText.replaceFirst(combined, part)
            }
        }
        spanRanges.firstOrNull()?.let { range ->
            addTextRangeTapHandler(range.first, range.last) {
                dialStemNumber()
            }
        }
        // The ranges are positions in the returned text, which has the markers stripped.
        return processedText
    }

    private fun dialStemNumber() {
        // Nothing happens when the stem, its data or the phone URI is absent, or when there is no
        // current activity; ACTION_DIAL opens the dialer without placing the call.
        stem?.data?.getString(AttributeKey.phoneUri())?.let { tel ->
            val number = Uri.parse(tel)
            val intent = Intent(Intent.ACTION_DIAL, number)
            App.currentActivity?.startActivity(intent)
        }
    }
}
