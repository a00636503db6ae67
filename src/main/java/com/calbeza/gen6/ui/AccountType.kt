/*
 * Shows one string attribute of the attached Stem as label text, after passing it through
 * transformBy. Setting stem calls removeDelegate on the old stem and addDelegate on the new one,
 * then flags a refresh. update flags a refresh only when the incoming data holds the watched
 * attribute. The text itself is read and set later, in onLayoutUpdate, rather than on each data
 * change.
 */
package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem

open class AccountType(context: Context) : LabelView(context), StemObserver {

    open var transformBy: (String) -> String = { text -> text }
    open var stemAttributeName: AttributeKey = AttributeKey.LABEL_TEXT

    override var stem: Stem? = null
        set(value) {
            field?.removeDelegate(this)
            if (value != null) {
                value.addDelegate(this)
                labelChanged = true
                markNeedsLayout()
            }
            field = value
        }

    var labelChanged: Boolean = true

    final override fun onLayoutUpdate() {
        if (labelChanged) {
            labelChanged = false
            // If the stem or the attribute is missing, transformBy receives an empty string.
            text = transformBy(stem?.data?.getString(stemAttributeName) ?: "")
        }
        super.onLayoutUpdate()
    }

    final override fun resetStemState() {}

    final override fun update(stem: Stem, updateData: AttributeStore) {
        if (updateData.getString(stemAttributeName) != null) {
            labelChanged = true
            markNeedsLayout()
        }
    }
}
