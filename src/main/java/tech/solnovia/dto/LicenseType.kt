package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * The kind of check a request asks for: FULL collects and sends all device data, LITE only what a
 * forced check needs.
 */
@Serializable
enum class LicenseType {
    FULL,
    LITE,
}
