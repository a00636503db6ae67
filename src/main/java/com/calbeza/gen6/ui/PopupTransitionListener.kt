package com.calbeza.gen6.ui

/**
 * Interface to be implemented by any class that wishes to be notified
 * of changes in the transition state of a component.
 */
interface PopupTransitionListener {
    fun onTransitionStart()
    fun onTransitionEnd()
}
