package s6

/**
 * The my-offers tab module when offers come from the offers go-service.
 */
class OffersGoServiceMyOffersTabProvider : s4.BaseComponentModule(), MyOffersTabProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
