/*
 * Holds a text span as start location and length, compared by value.
 */
package com.calbeza.gen6.ui

data class TextRange(
    val location: Int,
    val length: Int
)
