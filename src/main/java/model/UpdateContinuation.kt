package model

import kotlinx.serialization.Serializable

/**
 * The licence a check is made under: a forced check runs LITE, every other check FULL.
 */
@Serializable
enum class UpdateContinuation {
    FULL,
    LITE,
}
