package s6

/**
 * The my-offers tab module, as the component's container holds it.
 */
interface MyOffersTabProvider : l8.ComponentModule
