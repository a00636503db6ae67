/*
 * Serializable generic container holding a set of rows of one Item subtype plus identifying
 * metadata.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

@Serializable
data class Items<I : Item>(
    val idType: String,
    val systemInfo: SystemInfo,
    val userKey: UserKey,
    val collectionId: String,
    val rows: Set<I>
)
