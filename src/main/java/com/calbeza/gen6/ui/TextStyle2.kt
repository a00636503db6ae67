/*
 * Bundles font, color and alignment; line breaking defaults to tail truncation, and spacing to
 * zero.
 */
package com.calbeza.gen6.ui

open class TextStyle2 (
    var font: TextStyle,
    var color: ArgbColor,
    var alignment: Gravity,
    var lineBreakMode: TextOverflow = TextOverflow.byTruncatingTail,
    var lineSpacing: Float = 0f
)
