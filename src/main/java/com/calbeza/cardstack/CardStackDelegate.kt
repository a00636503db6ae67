package com.calbeza.cardstack

/**
 * Cards hold this only through a WeakReference.
 */
interface CardStackDelegate {
    fun onStackChanged()
    fun onCardOpened(card: StackCard)
    fun onCardClosed(card: StackCard)
    fun onSwipeSide(left: Boolean)
    fun onCardOverScroll(card: StackCard, overscroll: Float)
}
