/*
 * Holds the six values that identify a session; equality and hashing compare all six.
 */
package tech.solnovia.sdk

import tech.solnovia.sdk.XpointSdkApi.JurisdictionArea

data class SessionKey(
    val clientKey: String,
    val userId: String,
    val sessionId: String?,
    val clientBrand: String?,
    val environmentType: EnvironmentType,
    val jurisdictionArea: JurisdictionArea? = null
)
