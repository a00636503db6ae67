/*
 * Callbacks through which a card reports topic changes, closing, removal, dismissal, overscroll,
 * navigation locking and screenshot requests to its stack owner.
 */
package com.calbeza.cardstack

interface CardStackDelegate {
    fun swipeTopicsChanged(card: StackCard)
    fun closeCard(card: StackCard)
    fun removeCard(card: StackCard)
    fun dismissFirstCard(left: Boolean)
    fun overScrollChanged(card: StackCard, overscroll: Float)
    fun lockNavigation()
    fun unlockNavigation()
    fun captureScreenshot()
}
