package g7

/**
 * The bingo rooms module, as the component's container holds it.
 */
interface RoomsProvider : l8.ComponentModule
