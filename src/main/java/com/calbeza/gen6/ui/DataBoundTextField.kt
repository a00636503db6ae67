/*
 * Shows one string attribute of a Stem as localized text and re-reads it lazily. Stem changes, key
 * changes and observer updates only set a flag and request layout, and the next onLayoutUpdate
 * binds the value once.
 */
package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.util.ModuleName

open class DataBoundTextField(context: Context) : SimpleView(context), StemObserver {

    private var needsUpdate = true

    override var stem: Stem? = null
        set(value) {
            // Detaches from the old stem before attaching to the new one; setting null over null
            // skips the rebind.
            field?.removeDelegate(this)

            if (value != null || field != null) {
                value?.addDelegate(this)

                needsUpdate = true
                markNeedsLayout()
            }

            field = value
        }

    var stemAttributeName: AttributeKey = AttributeKey.TEXT
        set(value) {
            needsUpdate = true
            markNeedsLayout()
            field = value
        }

    open var transformBy: (data: String) -> String = { it }

    final override fun onLayoutUpdate() {
        if (needsUpdate) {
            needsUpdate = false

            val stemData = stem?.data?.getString(stemAttributeName)
            // A missing stem or attribute binds an empty string; moduleName must be set by now or
            // the lateinit read throws.
            bindLocalized(stemData ?: "", moduleName, transformBy)
        }

        super.onLayoutUpdate()
    }

    final override fun resetStemState() {}

    /**
     * Updates that don't carry this field's attribute are ignored.
     */
    final override fun update(stem: Stem, updateData: AttributeStore) {
        val stemData = updateData.getString(stemAttributeName)
        if (stemData != null) {
            needsUpdate = true
            markNeedsLayout()
        }
    }

    lateinit var moduleName: ModuleName

    companion object {
        const val FLAG_NONE = 0
    }
}
