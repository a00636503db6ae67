package com.calbeza.gen6.ui

/**
 * Represents a full popup presentation including rendering + animation state.
 */
data class PopupInstance(
    var component: PopupComponent? = null,
    var darkwash: BackgroundView? = null,
    var animationGroup: AnimationGroup? = null
)
