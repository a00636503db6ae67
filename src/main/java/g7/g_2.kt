package g7

/**
 * The bingo rooms module, as the component's container holds it.
 */
interface g_2 : l8.ComponentModule
