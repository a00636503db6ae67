/*
 * Serializable reply pairing a list of game type names with debug information.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class GameTypesResponse (val gameTypes: List<String>, val debugInfo: DebugInfo)
