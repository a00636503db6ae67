package l8

/**
 * The host's user data.
 */
interface u0_2
