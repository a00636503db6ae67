/*
 * Serializable key whose deviceId and userId are required, while an absent clientBrand or
 * jurisdictionArea reads as null.
 */
package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserKey(
    @SerialName("deviceId") val deviceId: String,
    @SerialName("userId") val userId: String,
    @SerialName("clientBrand") val clientBrand: String? = null,
    @SerialName("jurisdictionArea") val jurisdictionArea: JurisdictionArea? = null,
)
