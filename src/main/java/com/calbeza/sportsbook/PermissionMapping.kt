/*
 * Maps each permission type to the Android permission strings it requests; geolocation needs both
 * coarse and fine location, and PLAY_SERVICES has no entry.
 */
package com.calbeza.sportsbook

object PermissionMapping {
    val map = mapOf(
        PermissionType.GEOLOCATION to arrayOf(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        ),
        PermissionType.RECORD_AUDIO to arrayOf("android.permission.RECORD_AUDIO"),
        PermissionType.CAMERA to arrayOf("android.permission.CAMERA"),
        PermissionType.POST_NOTIFICATIONS to arrayOf("android.permission.POST_NOTIFICATIONS")
    )
}
