/*
 * Label whose text is set by setValue, either directly or through a key bound in the module's
 * BindingRegistry. On a layout pass with changed text, it builds a spannable from attributes and
 * assigns it to the inner label. attributes applies textFormat's font, colour and paragraph style
 * to the whole text, or returns plain text when there is no format.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.calbeza.gen6.util.BindingRegistry
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.ValueBindable

open class StyledLabel(context: Context): LabelView(context), ValueBindable {

    constructor(context: Context, style: Int): this(context)

    override fun onLayoutUpdate() {

        // validateSize copies textChanged before the flag is cleared below.
        validateSize = textChanged

        if(textChanged) {
            textChanged = false

            label.text = attributes
        }

        super.onLayoutUpdate()
    }

    override fun setValue(newValue: String) {
        text = newValue
    }

    override fun bindLocalized(key: String, moduleName: ModuleName, transformBy: (String) -> String) {

        BindingRegistry.forModule(moduleName).bind(key, this, transformBy)
    }

    override fun bindKey(key: String, moduleName: ModuleName) {

        BindingRegistry.forModule(moduleName).bind(key, this)
    }

    open val attributes: SpannableStringBuilder
        get() {
            val textFormat = textFormat
            if(textFormat == null) return SpannableStringBuilder(text ?: "")

            //Add the default paragraph style
            val paragraphSpan = MutableParagraphStyle(textFormat.lineSpacing, textFormat.alignment, textFormat.lineBreakMode)
            val spannableText = SpannableStringBuilder(text ?: "")

            // SPAN_INCLUSIVE_EXCLUSIVE over 0 to length means text inserted at the start takes the
            // span, but text appended at the end does not.
            spannableText.setSpan(textFormat.font, 0, spannableText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(textFormat.color, 0, spannableText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableText.setSpan(paragraphSpan, 0, spannableText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            return spannableText
        }
}
