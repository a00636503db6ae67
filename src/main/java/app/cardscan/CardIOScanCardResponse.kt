/*
 * Holds a scanned card's number with its expiry month and year.
 */
package app.cardscan

data class CardIOScanCardResponse(
        val cardNumber: String,
        val expiryMonth: Int,
        val expiryYear: Int
)
