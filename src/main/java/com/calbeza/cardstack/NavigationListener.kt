/*
 * Receives next and previous requests; both default to doing nothing.
 */
package com.calbeza.cardstack

interface NavigationListener {
    fun onNext() = Unit
    fun onPrevious() = Unit
}
