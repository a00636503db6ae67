/*
 * Serializable record of the session, request, user and device identifiers plus system and device
 * details sent with a client request.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * The last four properties default to null, so kotlinx.serialization treats them as optional when
 * decoding.
 */
@Serializable
data class ClientInfo(
    val sessionId: String,
    val requestId: String,
    val userId: String,
    val deviceId: String,
    val systemInfo: SystemInfo,
    val deviceInfo: DeviceInfo,
    val clientBrand: String?,
    val customData: String?,
    val requestType: CheckRequestType? = null,
    val checkPhase: CheckPhase? = null,
    val initialRequestId: String? = null,
    val jurisdictionArea: JurisdictionArea? = null
)
