package sb

/**
 * The jackpots.
 */
class JackpotProvider : l8.JackpotProviderInterface
