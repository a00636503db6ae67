package l8

/**
 * A listener of the host's one-second timer.
 */
interface OneSecondListener
