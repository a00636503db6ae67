/*
 * Stand-in for the LexisNexis ThreatMetrix SDK; see TMXConfig.kt.
 */
package com.lexisnexisrisk.threatmetrix

enum class TMXStatusCode {
    TMX_OK,
    TMX_NotConfigured,
    TMX_Internal_Error
}
