/*
 * Shared shape for records carrying an ad id, a timestamp and an optional local id.
 */
package tech.solnovia.dto

interface Item {
    val adId: String
    val timestamp: Long
    val localId: Long? // Lokalt id
}
