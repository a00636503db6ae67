package l8

/**
 * The affiliate the user came from.
 */
interface UserAffiliateDataProvider {
    /**
     * Forgets the affiliate once it has been credited (the user registered).
     */
    fun resetAffiliateKey()
}
