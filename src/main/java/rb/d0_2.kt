package rb

/**
 * The offer feed.
 */
class d0_2 : x6.OfferFeedProviderInterface
