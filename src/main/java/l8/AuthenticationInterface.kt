package l8

/**
 * The host's authentication, as far as the component drives it.
 */
interface AuthenticationInterface {
    fun isAuthenticated(): Boolean

    /**
     * Authenticates the user unless already authenticated; the callback gets the outcome.
     */
    fun authenticateIfNeeded(callback: Callback, showErrors: Boolean)

    fun authenticate()

    fun refreshSession(callback: RefreshSessionCallback)

    fun resetUserAuthData()

    /**
     * While true, reality checks wait (the members page is open).
     */
    fun suppressRealityChecks(suppress: Boolean)

    fun onMembersPageComplete()

    fun interface Callback {
        fun onComplete(authenticated: Boolean)
    }
}
