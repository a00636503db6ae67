package a6

/**
 * The host's Google Pay.
 */
interface a_2
