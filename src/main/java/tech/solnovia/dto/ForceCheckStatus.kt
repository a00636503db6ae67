package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * State of a forced check job on the server; until COMPLETED or FAILED the result is polled again.
 */
@Serializable
enum class ForceCheckStatus {
    PENDING,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
}
