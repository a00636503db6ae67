/*
 * Carries a popup with its priority, root view, optional dark wash, transition time (0.2 by
 * default) and completion callback.
 */
package com.calbeza.gen6.ui

class PopupRequest(
    var popupComponent: PopupComponent,
    var popupPriority: PopupPriority,
    var darkWash: Boolean = false,
    var transitionTime: Float = 0.2f,
    var root: ScaledViewGroup,
    var transitionComplete: (() -> Unit)? = null
)
