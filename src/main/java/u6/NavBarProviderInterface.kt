package u6

/**
 * The host's side of the bottom nav bar.
 */
interface NavBarProviderInterface
