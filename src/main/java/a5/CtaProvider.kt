package a5

/**
 * The host's call-to-action handling.
 */
interface CtaProvider
