/*
 * An open, mutable pair of float x and y values.
 */
package com.calbeza.gen6.ui

open class MutablePointF(var x: Float, var y: Float)
