/*
 * Serializable record of one device snapshot: identity strings for the app, OS and hardware, an
 * ad-tracking flag, a time offset and a timestamp. These are followed by many nullable fields for
 * device state and detection results. It takes part in TimedItem through its overridden timestamp.
 */
package app.dto

import kotlinx.serialization.Serializable

/**
 * The thirteen properties without defaults, timestamp included, must be present when decoding;
 * every property defaulting to null may be missing from input and then decodes as null. Each
 * property name is its serial key, so renaming any property, manufacter included, changes the key
 * on the wire.
 */
@Serializable
internal data class DeviceItem(
    val adId: String,
    val appPackage: String,
    val appVersion: String,
    val osVersion: String,
    val fingerprint: String,
    val brand: String,
    val lang: String,
    val limitAdTracking: Boolean,
    val model: String,
    val resolution: String,
    val sdkVersion: String,
    val timeOffset: Int,
    val manufacter: String? = null,
    val product: String? = null,
    val device: String? = null,
    val board: String? = null,
    val apiLevel: Int? = null,
    val tags: String? = null,
    val devEnabled: Boolean? = null,
    val adbEnabled: Boolean? = null,
    val mockEnabled: Boolean? = null,
    val vpnConnected: Boolean? = null,
    val jwsResult: String? = null,
    val integrityJwsResult: String? = null,
    val checks: String? = null,
    val hasUsbConnection: Boolean? = null,
    val isCharging: Boolean? = null,
    override val timestamp: Long,
    val localId: Long? = null,
    val mockLocationEnabled: Boolean? = null,
    val remoteControlEnabled: Boolean? = null,
    val testSigningEnabled: Boolean? = null,
    val connectionType: String? = null,
    val macAddress: List<String>? = null,
    val vmDetected: Boolean? = null,
    val rdDetected: Boolean? = null,
    val vmPercentage: Int? = null,
    val fridaDetection: FridaDetection? = null,
    val isPrivateSpace: PrivateSpaceInfo? = null,
    val isDebuggerConnected: Boolean? = null,
    val interfaces: List<String>? = null,
    val deviceCheck: String? = null,
    val screenCaptured: Boolean? = null,
    val screenMirrored: Boolean? = null,
    val audioSessionInfo: AudioSessionInfo? = null
) : TimedItem
