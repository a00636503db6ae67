/*
 * Declares callbacks for subview addition, detachment and attachment; only onAttached has no
 * default.
 */
package com.calbeza.gen6.ui

import android.view.View

interface Nestable {
    fun onSubviewAdded(subview: View): Unit = Unit
    fun onDetached(): Unit = Unit
    fun onAttached()
}
