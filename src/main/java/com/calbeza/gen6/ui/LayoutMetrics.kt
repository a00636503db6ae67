/*
 * Mutable screen size and insets; height starts at 1 rather than 0.
 */
package com.calbeza.gen6.ui

class LayoutMetrics {

    var width = 0f

    var height = 1F

    var insetTop = 0f

    var insetLeft = 0f

    var insetRight = 0f

    var insetBottom = 0f

}
