/*
 * Callbacks for the keyboard opening or changing height, and for it closing.
 */
package com.calbeza.gen6.ui

interface KeyboardListener {
    fun onKeyboardHeightChanged(keyboardHeight: Float, heightChanged: Boolean, duration: Float)
    fun onKeyboardClosed(duration: Float)
}
