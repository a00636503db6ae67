/*
 * A spinner that reports every index passed to setSelection(Int) to its listener before applying
 * it.
 */
package com.calbeza.gen6.ui

import android.content.Context
import androidx.appcompat.widget.AppCompatSpinner

internal class DelegatingSpinner(context: Context, mode: Int, val delegate: IndexListener) : AppCompatSpinner(context, mode) {
    override fun setSelection(position: Int) {
        delegate.onIndexChanged(position)
        super.setSelection(position)
    }
}
