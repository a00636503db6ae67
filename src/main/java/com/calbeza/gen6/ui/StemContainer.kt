/*
 * Builds child views for the visible children of a Stem and registers itself as that stem's
 * delegate. Assigning stem moves the registration from the old stem to the new one. replaceStem
 * first detaches the existing tree and builds children right away only when the container already
 * has a superview.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.view.ViewGroup
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.validation.NestedObserver

open class StemContainer(
    context: Context,
) : LayoutHost(context), StemObserver {
    /**
     * Removing from the old stem before adding to the new one keeps the container registered with
     * one stem at a time, and assigning the same stem again does nothing.
     */
    open override var stem: Stem? = null
        set(value) {
            if (field == value) {
                return
            }

            field?.removeDelegate(this)

            value?.addDelegate(this)

            field = value
        }
    var baseIndex: Int = 0

    final override fun onCreateChildren() {
        stem?.visibleChildren?.forEach {
            createChildInstance(it)
        }
    }

    fun createChildInstance(
        stem: Stem,
    ): ScaledViewGroup? {
        ErrorReporter.reportError("Missing createChildInstance implementation")
        return null
    }

    fun replaceStem(
        stem: Stem,
    ) {
        if (this.stem != null) {
            detachRecursively()
        }

        this.stem = stem

        if (superview != null) {
            onCreateChildren()
        }
    }

    final override fun detachStem() {
    }

    /**
     * Callers give indices relative to this container's own children, and baseIndex shifts them,
     * so index 0 lands at baseIndex in the host.
     */
    final override fun <T> insertChild(child: T, index: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {
        super.insertChild(child, index + baseIndex)
    }

    final override fun insert(stem: Stem, insertStem: Stem) {
        createChildInstance(insertStem)
    }
}
