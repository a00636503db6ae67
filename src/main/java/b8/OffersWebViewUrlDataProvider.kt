package b8

/**
 * The addresses the offers web view loads.
 */
class OffersWebViewUrlDataProvider
