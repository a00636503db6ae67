package l8

/**
 * The host's jackpots.
 */
interface JackpotProviderInterface
