/*
 * Applies a typeface to a TextView, passing the style only when it is not NORMAL.
 */
package com.calbeza.gen6.ui

import android.graphics.Typeface
import android.widget.TextView

fun setFont(view: TextView, typeface: Typeface, style: Int) {
    view.applyFont(typeface, style)
}

private fun TextView.applyFont(font: Typeface, style: Int) {
    if (style != Typeface.NORMAL) {
        setTypeface(font, style)
    } else {
        typeface = font
    }
}
