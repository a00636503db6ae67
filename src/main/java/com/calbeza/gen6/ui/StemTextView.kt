package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem

/**
 * An [AutosizeLabel] that shows a single attribute of its [stem], passed through [transformBy].
 */
open class StemTextView(context: Context) : AutosizeLabel(context), StemObserver {

    /** The attribute the label reads. */
    open var stemAttributeName: AttributeKey = AttributeKey.TEXT

    /** The stem this display reads from; setting it wires up updates and marks the text for refresh. */
    override var stem: Stem? = null
        set(value) {
            // Detaches from the previous stem first so it stops sending updates here.
            field?.removeDelegate(this)
            if (value != null) {
                value.addDelegate(this)
                textDirty = true; markNeedsLayout()
            }
            field = value
        }

    /** Formats the raw attribute value into the displayed string; identity by default. */
    open var transformBy: (String) -> String = { text -> text }

    private var textDirty = true

    // Applies the pending text before the base layout update.
    final override fun onLayoutUpdate() {
        // Text is set once per dirty mark, before the base layout update runs.
        if (textDirty) {
            textDirty = false
            // A missing stem or attribute shows transformBy applied to an empty string.
            text = transformBy(stem?.data?.getString(stemAttributeName) ?: "")
        }
        super.onLayoutUpdate()
    }

    final override fun resetStemState() {}

    final override fun update(stem: Stem, updateData: AttributeStore) {
        // Only updates that carry this attribute mark the text dirty.
        if (updateData.getString(stemAttributeName) != null) {
            textDirty = true
            markNeedsLayout()
        }
    }
}
