/*
 * Interface that views implement to follow a Stem. The default callbacks ignore updates and
 * inserts, and a removal resets state.
 */
package com.calbeza.gen6.ui

import android.view.ViewGroup
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.StemListener
import com.calbeza.gen6.validation.ValidationState

interface StemObserver : StemListener {
    override fun update(stem: Stem, updateData: AttributeStore) {}
    override fun remove(stem: Stem) { resetStemState() }
    override fun insert(stem: Stem, insertStem: Stem) {}
    fun detachStem() {
        // Does nothing if no stem is attached. Otherwise it unregisters from the stem and clears
        // the reference, and a ScaledViewGroup also resets validation, refreshes and re-lays out
        // its children.
        if (stem != null) {
            stem?.removeDelegate(this)
            stem = null
            (this as? ScaledViewGroup)?.apply {
                validationState = ValidationState.Normal
                refresh()
                layoutChildren()
            }
        }
    }
    var stem: Stem?
    fun detachRecursively() {
        // Resets this observer's state without detaching its own stem, then detaches observers
        // below it. An observer that is not a ViewGroup only gets an error logged.
        resetStemState()
        when(this) {
            is ViewGroup -> detachStemsRecursively(this)
            else -> AppState.logger.error("Unable to recursiveDetachStem on ->", "StemObserver: $this")
        }
    }

    /**
     * Empty by default. Implementers override it to clear per-stem state, which remove and
     * detachRecursively both invoke.
     */
    fun resetStemState() {}
}
