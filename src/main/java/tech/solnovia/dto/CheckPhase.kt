package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Whether a check is the first of its request or a repeat carrying the previous request id.
 */
@Serializable
enum class CheckPhase {
    INITIAL,
    RECHECK,
}
