package app.dto

import kotlinx.serialization.Serializable

/**
 * Findings of the instrumentation checks; every flag is required when decoding.
 */
@Serializable
data class FridaDetection(
    val isFridaLibraryLoaded: Boolean,
    val isFridaThreadDetected: Boolean,
    val isHttpProxyConnected: Boolean,
    val isMemoryRegionSuspicious: Boolean,
    val isSuspiciousTmpFileDetected: Boolean,
    val hasSuperUserAccess: Boolean,
)
