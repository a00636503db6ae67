package a6

/**
 * The host's Google Pay.
 */
interface GooglePayProvider
