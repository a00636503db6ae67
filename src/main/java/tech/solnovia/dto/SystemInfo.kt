/*
 * Serializable platform description where only platform is required and all three version fields
 * default to null.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class SystemInfo(
    val platform: String,
    val mobileVersion: String? = null,
    val jsVersion: String? = null,
    val sdkVersion: String? = null
)
