/*
 * Callbacks for user actions on a login error message: help links, dismissal, the info button and
 * retry.
 */
package login

import com.calbeza.gen6.ui.ScaledViewGroup

interface ErrorMessageDelegate {
    fun onRetryRequested()
    fun onContactUsTapped()
    fun onLostLoginTapped()
    fun onDismissRequested()
    fun onInfoButtonTapped(didTapInfoButton: ScaledViewGroup, withViewState: ErrorMessageView.PopoverViewState)
}
