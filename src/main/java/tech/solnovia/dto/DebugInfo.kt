package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Информация для диагностики.
 */
@Serializable
data class DebugInfo(
    val backendVersion: String,
    val message: String? = null
)
