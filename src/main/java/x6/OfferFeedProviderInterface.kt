package x6

/**
 * The host's offer feed.
 */
interface OfferFeedProviderInterface
