package com.calbeza.gen6.ui

/**
 * The regulatory header shown above the content in some regions; height is 0 while none is shown.
 */
object RegulatoryHeader {
    var height = 0f
}
