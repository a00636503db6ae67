package v5

/**
 * The free spins module, as the component's container holds it.
 */
interface FreeSpinsProvider
