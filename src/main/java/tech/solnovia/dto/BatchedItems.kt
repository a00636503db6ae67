/*
 * Carries one serializable batch of item rows, with its place among the total batches.
 */
package tech.solnovia.dto

import kotlinx.serialization.Serializable

/**
 * Rows form a Set, so equal items appear only once per batch.
 */
@Serializable
data class BatchedItems<I : Item>(
    val idType: String,
    val systemInfo: SystemInfo,
    val userKey: UserKey,
    val collectionId: String,
    val batchNumber: Int,
    val totalBatches: Int,
    val rows: Set<I>,
)
