/*
 * Caches an advertising id and its limit-ad-tracking flag, both obtained by casting the checker to
 * LocationProvider. fetchLimitAdTracking stays in the load loop until an id is stored, then reads
 * the flag.
 */
package app.session

import android.content.Context
import app.location.LocationProvider
import app.location.LocationProviderApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicReference

class AdvertisingIdProvider(
    private val context: Context,
    private val checker: LocationProviderApi,
) {
    private val adId = AtomicReference<String?>(null)
    /**
     * Starts as true and changes only once a fetch result carrying an id is stored.
     */
    private val limitAdTracking = AtomicReference<Boolean>(true)

    suspend fun fetchLimitAdTracking(): Boolean {
        loadAdvertisingId()
        return limitAdTracking.get()
    }

    // Retries until an advertising id is known; failed attempts wait 500 ms before the next try.
    private suspend fun loadAdvertisingId() {
        while (this.adId.get() == null) {
            try {
                val (id, limitAdTracking) = (checker as LocationProvider).fetchAdvertisingId(
                    context,
                    failureMarker.logger,
                    this::enableDefaultLocationTracking) ?: continue
                this.adId.set(id)
                this.limitAdTracking.set(limitAdTracking)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the loop ends when the coroutine is cancelled,
                // instead of being retried.
                throw e
            } catch (_: Throwable) {
                delay(500)
            }
        }
    }

    companion object {
        /**
         * The companion shares this instance across every provider, and only its logger is passed
         * to the fetch.
         */
        private val failureMarker: SyncFailureMarkerE = SyncFailureMarkerE()
    }
}
