/*
 * Applies a TextStyle2 to spanned text by setting the typeface, scaled size, color and alignment
 * on the paint. Both the measure and draw paths get the same settings, so the measured text
 * matches the drawn text.
 */
package com.calbeza.gen6.ui

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class TextFormatSpan(private val format: TextStyle2) : MetricAffectingSpan() {
    private fun applyTextFormat(paint: TextPaint) {
        paint.typeface = format.font.typeface
        // Size is the shared ScaledViewGroup.scale times the font size.
        paint.textSize = ScaledViewGroup.scale * format.font.size
        paint.color = format.color.argb
        format.alignment.let {
            when (it) {
                // Any alignment other than left or right also maps to LEFT.
                Gravity.left -> paint.textAlign = Paint.Align.LEFT
                Gravity.right -> paint.textAlign = Paint.Align.RIGHT
                else -> paint.textAlign = Paint.Align.LEFT
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTextFormat(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTextFormat(paint)
    }
}
