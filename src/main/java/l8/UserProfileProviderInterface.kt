package l8

/**
 * The logged-in user's profile.
 */
interface UserProfileProviderInterface {
    fun getCurrencyCode(): String?

    fun getWithdrawableBalance(): Double?
}
