package app.dto

import kotlinx.serialization.Serializable

/**
 * Whether the app runs in a work or private profile, and the profile's restrictions.
 */
@Serializable
data class PrivateSpaceInfo(
    val isProfile: Boolean,
    val isNotManagedProfile: Boolean,
    val hasBluetoothSharingRestriction: Boolean,
    val hasWallpaperSettingRestriction: Boolean,
)
