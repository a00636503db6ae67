package com.calbeza.gen6.ui

/**
 * A scroll view's content offset in layout units. The scroll views override x and y to read and
 * write their live scroll position; the values given here are only the starting ones.
 */
abstract class ContentOffset(x: Float, y: Float) {
    open var x: Float = x
    open var y: Float = y
}
