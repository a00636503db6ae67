package com.calbeza.mainmodule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemLabel
import com.calbeza.gen6.util.ModuleName

class PhoneLinkTextView(context: Context): StemLabel(context) {
    /**
     * End-exclusive ranges, written by parseLinkMarkers and read by attributes.
     */
    private var linkRanges = emptyArray<IntRange>()
    private var transformBy2: (String) -> String = { newText -> parseLinkMarkers(newText) }

    override fun onCreateChildren() {
        moduleName = ModuleName.LoginModule

        super.onCreateChildren()

        // Full screen width, height that follows the wrapped text, and content taken from the
        // stem's TEXT attribute.
        percentWidth = ScreenMetrics.fullWidthPercent

        makeTransparent()

        textFormat = smallCenteredWrapped()

        autosizeToTextHeight = true

        stemAttributeName = AttributeKey.TEXT
    }

    /**
     * Defaults to parseLinkMarkers; assigning a replacement stops marker parsing, so linkRanges
     * keep their last computed value.
     */
    override var transformBy: (String) -> String
        get() = transformBy2
        set(value) {
            transformBy2 = value
        }

    override val attributes: SpannableStringBuilder get() {
        val spannableStringBuilder = super.attributes

        for (range in linkRanges) {
            // Each range gets both the accent style's font style and its colour, and range.last is
            // the exclusive end.
            spannableStringBuilder.setSpan(StyleSpan(largeCenteredAccent().font.style), range.first, range.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(ForegroundColorSpan(largeCenteredAccent().color.argb), range.first, range.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableStringBuilder
    }

    // Text wrapped in \u0001 markers becomes a tappable range that opens the dialer.
    private fun parseLinkMarkers(newText: String): String {
        // Cleared first so ranges from a previous text never carry over.
        this.linkRanges = emptyArray()
        var textCleaned = newText

        val markerChar = "\u0001"
        val phoneNumberMarkers = newText.split(markerChar)
        if (phoneNumberMarkers.isEmpty()) {
            return newText
        }

        text = newText
        phoneNumberMarkers.forEach { phoneMarker ->
            val phoneMarkerToCompare = "$markerChar$phoneMarker$markerChar"

            // Searches textCleaned, from which earlier matched segments have been removed, so
            // later indexes are offsets into that shortened text.
            val markerIndex = textCleaned.indexOf(phoneMarkerToCompare)
            if (markerIndex > -1) {
                val range = markerIndex..(markerIndex + phoneMarkerToCompare.length)
                linkRanges += range
                textCleaned = textCleaned.replace("$markerChar$phoneMarker$markerChar", "")
            }
        }

        val range = linkRanges.firstOrNull()
        if (range != null) {
            // Only the first range gets a tap handler; any later ranges are styled but not
            // tappable.
            addTextRangeTapHandler(range.first, range.last) { dialPhoneNumber() }
        }

        // Returns the input unchanged, markers included.
        return newText
    }

    private fun dialPhoneNumber() {
        // With no stem, data or phone number, the method returns without dialling.
        val urlString = stem?.data?.getString(AttributeKey.phoneNumber()) ?: return

        // ACTION_DIAL only opens the dialer with the number filled in; any exception from parsing
        // or starting the activity is logged, not thrown.
        try {
            val url = Uri.parse(urlString)
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = url
            this.context.startActivity(intent)
        } catch (e: Exception) {
            AppState.logger.error(
                "LastLoginModal: unable to convert string to URL object",
                mapOf(
                    "url: " to urlString,
                    "Error: " to e.message.toString()
                )
            )
        }
    }
}
