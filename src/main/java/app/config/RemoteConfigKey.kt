package app.config

/**
 * Enum defining the keys for app configs retrieved from firebase
 */
enum class RemoteConfigKey(val key: String) {
    ANDROID_FULL_SCREEN_GAME_LAUNCH_ENABLED("android_full_screen_game_launch_enabled_v2"),

    DORTATIX_DEBUG_LOGGING_GAMING_ANDROID("dortatix_debug_logging_gaming_android"),

    ANALYTICS_AND_TRACKING_MODEL("analytics_and_tracking"),

    ANDROID_GAMING_SWITCH_GAME_ENABLED("android_gaming_switch_game_enabled")
}
