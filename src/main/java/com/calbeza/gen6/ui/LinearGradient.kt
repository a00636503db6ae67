/*
 * Mutable gradient description: colors, stops and optional start/end coordinates.
 */
package com.calbeza.gen6.ui

internal data class LinearGradient2(
    var colors: IntArray,
    var stops: FloatArray,
    var x1: Float? = null,
    var x2: Float? = null,
    var y1: Float? = null,
    var y2: Float? = null
)
