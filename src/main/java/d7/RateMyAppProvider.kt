package d7

/**
 * The rate-my-app prompt.
 */
class RateMyAppProvider(val context: android.content.Context?)
