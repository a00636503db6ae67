/*
 * Holds mutable line spacing, alignment and line break mode for paragraph text.
 */
package com.calbeza.gen6.ui

data class MutableParagraphStyle(
    var lineSpacing: Float,
    var alignment: Gravity,
    var lineBreakMode: TextOverflow,
)
