/*
 * Receives taps forwarded from a stem card's inner view.
 */
package com.calbeza.cardstack

interface StemTapListener {
    fun onTap()
}
