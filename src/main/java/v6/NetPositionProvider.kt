package v6

/**
 * The net position module, as the component's container holds it.
 */
interface NetPositionProvider
