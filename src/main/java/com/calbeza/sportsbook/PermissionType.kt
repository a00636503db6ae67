/*
 * Permission kinds, each paired with a distinct integer request code.
 */
package com.calbeza.sportsbook

enum class PermissionType(val value: Int) {
    GEOLOCATION(111),
    PLAY_SERVICES(2404),
    RECORD_AUDIO(102),
    CAMERA(200),
    POST_NOTIFICATIONS(201)
}
