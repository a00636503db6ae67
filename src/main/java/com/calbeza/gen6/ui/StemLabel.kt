/*
 * Text label that shows one attribute of a stem. It registers as a delegate of its current stem.
 * Changing the stem or stemAttributeName, or an update that carries that attribute, sets
 * labelChanged and asks for layout. On the next layout pass, the attribute's string is bound as a
 * localisation key using moduleName and transformBy. moduleName is lateinit, so it must be set
 * before such a pass.
 */
package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.util.ModuleName

open class StemLabel(context: Context): StyledLabel(context), StemObserver {

    lateinit var moduleName: ModuleName

    override var stem: Stem? = null
        set(value) {
            // Leave the previous stem's delegates before joining the new one, while field still
            // holds the old stem.
            field?.removeDelegate(this)
            value?.addDelegate(this)
            // Binding a stem or clearing one marks the label for relayout. There is no equality
            // check, so setting the same stem re-registers the delegate.
            if (value != null || field != null) {
                labelChanged = true
                markNeedsLayout()
            }
            field = value
        }

    var labelChanged = true

    open var transformBy: (String) -> String = { text -> text }

    /** Attribute of the stem whose value is bound as the label's localisation key. */
    var stemAttributeName: AttributeKey = AttributeKey.TEXT
        set(value) {
            labelChanged = true
            markNeedsLayout()
            field = value
        }

    override fun onCreateChildren() {
        super.onCreateChildren()
    }

    override fun onLayoutUpdate() {
        if(labelChanged) {
            labelChanged = false

            // With no stem or no such attribute, the empty string is bound as the key.
            bindLocalized(stem?.data?.getString(stemAttributeName) ?: "", moduleName, transformBy)
        }

        super.onLayoutUpdate()
    }

    final override fun resetStemState() = super<StemObserver>.resetStemState()

    final override fun detachStem() {
        stem = null
    }

    final override fun update(stem: Stem, updateData: AttributeStore) {
        // Updates without the bound attribute are ignored and cause no rebind.
        if(updateData.getString(stemAttributeName) != null) {
            labelChanged = true
            markNeedsLayout()
        }
    }

    final override fun remove(stem: Stem) = super<StemObserver>.remove(stem)

    final override fun insert(stem: Stem, insertStem: Stem) = super<StemObserver>.insert(stem, insertStem)

    final override fun detachRecursively() = super<StemObserver>.detachRecursively()
}
