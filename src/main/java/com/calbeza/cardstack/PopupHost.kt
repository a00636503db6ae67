/*
 * Contract for opening a popup component at a path, given a no-argument callback.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.PopupComponent

interface PopupHost {
    fun openPopup(path: String, popupAcceptedCallback: () -> Unit): PopupComponent
}
