package l7

/**
 * The slots active session module, as the component's container holds it.
 */
interface SlotsActiveSessionProvider
