package login

/**
 * Told by the help popover (PopupBubble, LoginFooterView) when it is tapped or one of its links is
 * followed.
 */
interface LoginDelegate {
    fun onRetryRequested()
    fun onInfoIconTapped()
    fun showLostLogin()
    fun showContactUs()
}
