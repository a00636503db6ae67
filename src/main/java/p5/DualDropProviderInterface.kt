package p5

/**
 * The host's dual drop promotion.
 */
interface DualDropProviderInterface
