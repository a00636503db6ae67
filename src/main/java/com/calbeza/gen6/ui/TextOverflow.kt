/*
 * Lists ways to fit text that overflows: truncating head, tail or middle, word wrapping, or
 * clipping.
 */
package com.calbeza.gen6.ui

enum class TextOverflow { byTruncatingHead, byTruncatingTail, byTruncatingMiddle, byWordWrapping, byClipping }
