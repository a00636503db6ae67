/*
 * Declares close notification, an Int-state callback registration, and index and position queries.
 */
package com.calbeza.cardstack

interface CardStackListener {
    fun onGameCardClosed()
    fun addCardStateListener(callback: (Int) -> Unit)
    fun getIndex(): Int?
    fun getCardPosition():Number
}
