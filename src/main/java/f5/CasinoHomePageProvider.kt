package f5

/**
 * The host's casino home page.
 */
interface CasinoHomePageProvider
