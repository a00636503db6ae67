package rb

/**
 * The my-offers tab feed.
 */
class MyOffersTabFeedProvider : s6.MyOffersTabFeedProviderInterface
