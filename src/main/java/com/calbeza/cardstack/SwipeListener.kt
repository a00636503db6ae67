package com.calbeza.cardstack

/**
 * Told when a card's loading bar has gone because the target page finished rendering.
 */
interface SwipeListener {
    fun onLoadingFinished()
}
