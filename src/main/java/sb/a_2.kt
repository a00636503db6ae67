package sb

/**
 * The jackpots.
 */
class a_2 : l8.p_2
