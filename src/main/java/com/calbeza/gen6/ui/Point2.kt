/*
 * A mutable float x, y pair that compares by value.
 */
package com.calbeza.gen6.ui

data class Point2(var x: Float, var y: Float)
