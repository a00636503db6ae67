/*
 * Holds one device and app snapshot as a serializable record that fills the Item contract through
 * adId, timestamp and localId. Twelve properties have no default, and the nullable ones after them
 * default to null.
 */
package tech.solnovia.dto

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import tech.solnovia.getCurrentTimestamp

/**
 * When decoding, the twelve properties without defaults must appear in the input, while each
 * nullable one may be missing and then stays null.
 */
@Serializable
data class DeviceItem(
    override val adId: String,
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
    val checks: String? = null,
    val hasUsbConnection: Boolean? = null,
    val isCharging: Boolean? = null,
    // Always encoded and must be present when decoding, despite the default
    @Required
    override val timestamp: Long = getCurrentTimestamp(),
    override val localId: Long? = null,
    val mockLocationEnabled: Boolean? = null
) : Item
