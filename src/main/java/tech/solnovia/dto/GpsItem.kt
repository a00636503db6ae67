/*
 * Serializable GPS reading tied to an ad id, with integer coordinates and optional sensor fields
 * that default to null or empty.
 */
package tech.solnovia.dto

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import tech.solnovia.getCurrentTimestamp

/**
 * The timestamp defaults to the creation time, and because it is marked Required it must be
 * present in decoded input.
 */
@Serializable
data class GpsItem (
    override val adId: String,
    val latitudeE6: Int,
    val longitudeE6: Int,
    val accuracy: Float? = null,
    val provider: String = "",
    val bearing: Float? = null,
    val altitude: Double? = null,
    val altitudeAccuracy: Float? = null,
    val speed: Float? = null,
    val speedAccuracy: Float? = null,
    @Required override val timestamp: Long = getCurrentTimestamp(),
    override val localId: Long? = null
): Item
