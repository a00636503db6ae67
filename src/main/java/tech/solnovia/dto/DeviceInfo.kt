package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Информация об устройстве.
 */
@Serializable
data class DeviceInfo(
    val brand: String,
    val model: String,
    val osVersion: String,
    val apiLevel: Int? = null
)
