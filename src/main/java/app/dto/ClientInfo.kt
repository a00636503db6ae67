/*
 * Serializable client context with ids, system and device info and optional brand and custom data;
 * the last four fields default to null, so they may be absent from input.
 */
package app.dto

import kotlinx.serialization.Serializable
import tech.solnovia.dto.CheckPhase
import tech.solnovia.dto.CheckRequestType

@Serializable
internal data class ClientInfo(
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
