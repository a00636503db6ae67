package app.dto

import kotlinx.serialization.Serializable

/**
 * The mode a check runs in: VERIFY while an auth token is present, SDK otherwise.
 */
@Serializable
enum class Darkwash {
    SDK,
    VERIFY,
}
