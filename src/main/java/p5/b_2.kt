package p5

/**
 * The host's dual drop promotion.
 */
interface b_2
