package l8

/**
 * The logged-in user's profile.
 */
interface v0_2 {
    fun getCurrencyCode(): String?

    fun getWithdrawableBalance(): Double?
}
