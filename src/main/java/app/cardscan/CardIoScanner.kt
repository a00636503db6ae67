/*
 * Starts a card.io camera scan and turns the returned intent into a CardIOScanCardResponse for a
 * caller's callback. startScan asks for the expiry but not the CVV or postal code, hides the logo
 * and keeps the app theme. It launches the scan through AppDelegate under RequestCode.CARD_IO. The
 * result then passes through onScanResult into parseScanResult, which calls the callback only when
 * a scan result is present.
 */
package app.cardscan

import android.content.Context
import android.content.Intent

import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.RequestCode

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

class CardIoScanner {
    companion object {

        fun onScanResult(callback: (CardIOScanCardResponse) -> Unit, data: Intent?) {
            parseScanResult(callback, data)
        }

        fun canReadCardWithCamera(): Boolean = CardIOActivity.canReadCardWithCamera()

        fun startScan(context: Context, callback: (CardIOScanCardResponse) -> Unit) {
            val scanIntent = Intent(context, CardIOActivity::class.java)
                    .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
                    .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false)
                    .putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false)
                    .putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
                    .putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)

            // The result intent comes back to onScanResult with this callback.
            AppDelegate.launchForResult(RequestCode.CARD_IO, scanIntent) { data -> onScanResult(callback, data) }
        }

        private fun parseScanResult(onResult: (CardIOScanCardResponse) -> Unit, data: Intent?) {
            // A null intent, a missing result extra or a null parcel all end silently, and the
            // callback is not invoked.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                val scanResult: CreditCard? = data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
                scanResult?.let { result ->
                    CardIOScanCardResponse(result.cardNumber, result.expiryMonth, result.expiryYear).run { onResult(this) }
                }
            }
        }
    }
}
