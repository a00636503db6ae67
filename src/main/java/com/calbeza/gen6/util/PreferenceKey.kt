package com.calbeza.gen6.util

/**
 * Keys of the values PreferenceStore keeps; each is stored under its name.
 */
enum class PreferenceKey {
    LAST_DOMAIN,
    APP_CONFIG_DEFAULT_DOMAIN,
    INSTALLED_FROM_PLAY_STORE,
    PREVIOUS_LOGIN,
    SETTINGS_CREATED,
    SETTINGS_VERSION,
    STARTUP_DELAY,
    STARTUP_DELAY_PREREQS,
    UQID,
    AFFILIATE_CODE_DELIVERED,
}
