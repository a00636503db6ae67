package e6

/**
 * The incentives module, as the component's container gives it.
 */
interface IncentiveProvider
