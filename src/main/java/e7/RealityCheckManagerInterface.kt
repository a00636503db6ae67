package e7

/**
 * The reality check manager, as the component's container holds it.
 */
interface RealityCheckManagerInterface
