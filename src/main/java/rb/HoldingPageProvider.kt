package rb

/**
 * The holding page shown while the site is down for maintenance.
 */
class HoldingPageProvider
