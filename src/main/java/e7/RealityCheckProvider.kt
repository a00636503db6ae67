package e7

/**
 * The reality check provider, as the component's container holds it.
 */
interface RealityCheckProvider
