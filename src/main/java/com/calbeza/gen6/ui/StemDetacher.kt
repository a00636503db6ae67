/*
 * Walks a view tree and detaches the stem from each observer view it finds.
 */
package com.calbeza.gen6.ui

import android.view.ViewGroup
import androidx.core.view.children

fun detachStemsRecursively(nonObserver: ViewGroup) {
    val children = nonObserver.children
    // Goes from last child to first. An observer that is also a ViewGroup only gets detachStem and
    // is not descended into.
    for (index in children.count() - 1 downTo 0) {
        when (val view = children.elementAt(index)) {
            is StemObserver -> view.detachStem()
            is ViewGroup -> detachStemsRecursively(view)
        }
    }
}
