package rb

/**
 * The my-offers tab feed.
 */
class a0_2 : s6.MyOffersTabFeedProviderInterface
