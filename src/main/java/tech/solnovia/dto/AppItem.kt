/*
 * Serializable record of one app's package, flags, permissions, enabled state and category,
 * implementing Item.
 */
package tech.solnovia.dto

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import tech.solnovia.getCurrentTimestamp

@Serializable
data class AppItem(
    override val adId: String,
    val packageName: String,
    val flags: Int,
    val permissions: List<String>,
    val enabled: Boolean,
    val category: Int,
    val name: String? = null,
    @Required
    override val timestamp: Long = getCurrentTimestamp(),
    override val localId: Long? = null
): Item
