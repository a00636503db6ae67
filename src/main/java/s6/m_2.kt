package s6

/**
 * The my-offers tab module when offers come from the offer feed.
 */
class m_2 : s4.a_2(), n {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
