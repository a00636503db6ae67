package com.calbeza.gen6.ui

/**
 * Interface to be implemented by classes wishing to be displayed by the [PopupManager].
 * Allows for customized transitions and animations for showing and hiding.
 */
interface PopupComponent {
    /**
     * Defaults fade alpha from 0 to 1 on show and 1 to 0 on hide, and only take effect when the
     * implementer is a ScaledViewGroup.
     */
    val showAnimation: Tween
        get() = tweenLambdas({ alpha -> (this as? ScaledViewGroup)?.alpha = alpha }, { 0f }, { 1f })
    val hideAnimation: Tween
        get() = tweenLambdas({ alpha -> (this as? ScaledViewGroup)?.alpha = alpha }, { 1f }, { 0f })
    val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.None
    fun onShown() {}
    fun onDismissed() {}
}
