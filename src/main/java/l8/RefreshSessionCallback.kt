package l8

/**
 * Told when a session refresh ends; asked first whether the refresh checks for a redirection.
 */
interface RefreshSessionCallback {
    fun checkRedirection(): RedirectionCheck

    fun onComplete(authenticationSuccess: Boolean)
}
