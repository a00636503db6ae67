/*
 * Serializable device description in which brand, model and osVersion are required, while an
 * absent apiLevel reads as null.
 */
package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    @SerialName("brand") val brand: String,
    @SerialName("model") val model: String,
    @SerialName("osVersion") val osVersion: String,
    @SerialName("apiLevel") val apiLevel: Int? = null,
)
