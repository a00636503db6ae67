package q6

/**
 * The members menu module, as the component's container holds it.
 */
interface k_2 : l8.ComponentModule
