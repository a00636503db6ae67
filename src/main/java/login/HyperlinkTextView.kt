/*
 * Removes the square brackets from the inherited label text and makes each bracketed run a link.
 * Each link gets the bold label's font style and colour, plus a tap handler that calls
 * onHyperlinkTapped. All of this is rebuilt every time attributes is read.
 */
package login

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.calbeza.gen6.ui.StyledLabel
import login.TextStyles.boldLabelCenter

class HyperlinkTextView(context: Context) : StyledLabel(context) {

    companion object {
        /**
         * The match is lazy, so "[a] and [b]" yields two links, a and b, rather than one link
         * spanning both.
         */
        private val HYPERLINK_PATTERN = Regex("""\[(.*?)]""")
    }

    var onHyperlinkTapped: () -> Unit = {}

    override val attributes: SpannableStringBuilder get() {
        val input = super.attributes.toString()
        val stripped = StringBuilder()
        val hyperlinkRanges = mutableListOf<IntRange>()
        var lastEnd = 0
        // Drop the brackets and remember where each link text lands in the plain text
        for (match in HYPERLINK_PATTERN.findAll(input)) {
            stripped.append(input.substring(lastEnd, match.range.first))
            val start = stripped.length
            stripped.append(match.groupValues[1])
            hyperlinkRanges.add(start until stripped.length)
            // For "Tap [here] now", stripped becomes "Tap here", range 4..7 is recorded, and
            // lastEnd moves past the closing bracket to 10.
            lastEnd = match.range.last + 1
        }
        // Appends the text after the last link, or the whole input when there are no brackets.
        if (lastEnd < input.length) stripped.append(input.substring(lastEnd))

        val result = SpannableStringBuilder(stripped.toString())
        for (range in hyperlinkRanges) {
            // IntRange is inclusive, so last + 1 gives the exclusive end that setSpan expects.
            result.setSpan(
                StyleSpan(boldLabelCenter.font.style),
                range.first, range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.setSpan(
                ForegroundColorSpan(boldLabelCenter.color.argb),
                range.first, range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            addTextRangeTapHandler(range.first, range.last + 1) { onHyperlinkTapped() }
        }
        return result
    }
}
