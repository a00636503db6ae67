/*
 * Operations a web host exposes: card-state listeners, popups with an accept callback, URL
 * loading, closing and an optional index.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.ui.PopupComponent

interface WebHostCallbacks {
    fun addCardStateListener(callback: (Int) -> Unit)
    fun openPopup(path: String, popupAcceptedCallback: () -> Unit): PopupComponent
    fun loadUrl(url: String)
    fun close()
    fun getIndex(): Int?
}
