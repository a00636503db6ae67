package app.dto

import kotlinx.serialization.Serializable

// Ping запрос
@Serializable
internal data class PingRequest(
    val clientInfo: ClientInfo,
    val checkRequestId: String? = null,
)
