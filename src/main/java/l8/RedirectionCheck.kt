package l8

/**
 * Whether a session refresh checks for a redirection, and the address it may redirect to.
 */
interface RedirectionCheck {
    fun potentialRedirectionUrl(): String?

    fun shouldCheckRedirection(): Boolean
}
