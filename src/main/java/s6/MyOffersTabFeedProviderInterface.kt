package s6

/**
 * The host's my-offers tab feed.
 */
interface MyOffersTabFeedProviderInterface
