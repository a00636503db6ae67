package d6

/**
 * The inactivity module, as the component's container holds it.
 */
interface InactivityManager
