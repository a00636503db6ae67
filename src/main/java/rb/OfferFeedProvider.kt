package rb

/**
 * The offer feed.
 */
class OfferFeedProvider : x6.OfferFeedProviderInterface
