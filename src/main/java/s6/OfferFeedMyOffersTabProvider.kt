package s6

/**
 * The my-offers tab module when offers come from the offer feed.
 */
class OfferFeedMyOffersTabProvider : s4.BaseComponentModule(), MyOffersTabProvider {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
