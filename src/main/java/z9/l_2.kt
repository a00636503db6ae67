package z9

/**
 * The event cache, kept in the event cache preferences.
 */
class l_2(val prefs: android.content.SharedPreferences)
