/*
 * Serializable carrier for one batch of timed items, with its position among all batches and
 * optional GPS rows.
 */
package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized type name comes from this annotation, not the Kotlin package.
 */
@Serializable
@SerialName("tech.solnovia.dto.BatchedItems")
data class BatchedItems<I : TimedItem>(
    val idType: String,
    val systemInfo: SystemInfo,

    val userKey: UserKey,
    val collectionId: String,
    val batchNumber: Int,
    val totalBatches: Int,

    val rows: Set<I>,
    val errors: Set<I>,

    val gpsRows: Set<I>? = null,
)
