package com.calbeza.pushnotificationslib

import com.calbeza.gen6.util.PreferenceSerializable

/**
 * The push state kept across launches: the FCM token, the token the server last knew, and the
 * cached alert classifications. PreferenceStore keeps one instance as JSON.
 */
class PushPreferences : PreferenceSerializable {
    var token: String = ""

    /**
     * The token the server knows this device by; the server maps it to [token] when they differ.
     */
    var oldToken: String = ""

    /**
     * Topic registrations made with the current token; they are dropped when the token changes.
     */
    var registrations: MutableList<String> = mutableListOf()

    var classifications: MutableList<ClassificationSubscription> = mutableListOf()

    /**
     * The id the alerts API and the pages know this device by: the token with the FCM suffix,
     * or "" while there is no token.
     */
    val deviceId: String
        get() = if (token.isEmpty()) "" else token + PushConstants.andFcmSuffix
}
