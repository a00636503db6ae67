package d7

/**
 * The rate-my-app prompt.
 */
class c_2(val context: android.content.Context?)
