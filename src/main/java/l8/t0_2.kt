package l8

/**
 * The affiliate the user came from.
 */
interface t0_2 {
    /**
     * Forgets the affiliate once it has been credited (the user registered).
     */
    fun resetAffiliateKey()
}
