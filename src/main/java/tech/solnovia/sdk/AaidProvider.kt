/*
 * Fetches the advertising id and limit-ad-tracking flag through the location provider's task and
 * caches them in atomic references. Callers suspend in a retry loop until an id is cached. getAaid
 * bounds that wait with a timeout.
 */
package tech.solnovia.sdk

import logging.debug

import logging.Loggable

import android.content.Context
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import strings.StringDecoder
import tech.solnovia.sdk.location.XpointLocationProvider

class AaidProvider(
    private val context: Context,
    private val locationProvider: XpointLocationProvider
) {
    /**
     * Null means no id has been fetched yet; the retry loop runs until this is set.
     */
    private val lastAaid = AtomicReference<String?>(null)
    /**
     * Stays true until a fetch sets it.
     */
    private val limitAdTracking = AtomicReference(true)

    /**
     * Callback for the advertising task; a null id throws IOException, which runCatching records
     * as a failure if it reaches it.
     */
    private fun logInfoId(info: String?) {
        if (info == null) {
            throw IOException()
        }
        logger.debug { StringDecoder.decode(6159231479732255638L) + info }
    }

    private suspend fun prepareAdvertisingInfo() {
        while (lastAaid.get() == null) {
            // Failed attempts are retried after a short pause
            val res = runCatching {
                locationProvider.getAdvertisingInfoTask(context, logger, ::logInfoId)?.let {
                    lastAaid.set(it.first)
                    limitAdTracking.set(it.second)
                }
            }
            // Cancellation is rethrown so the timeout in getAaid stops the loop instead of
            // counting as a retryable failure.
            res.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            if(res.isFailure){
                delay(DELAY_MS)
            }
        }
    }

    suspend fun getAaid(): String? {
        // Returns null if no id arrives within 2000 ms; once an id is cached, the loop is skipped
        // and the id returns at once.
        return withTimeoutOrNull(AAID_PROVIDER_TIMEOUT) {
            prepareAdvertisingInfo()
            lastAaid.get()
        }
    }

    suspend fun isLimitAdTrackingEnabled() : Boolean {
        // Unlike getAaid, this waits with no time limit.
        prepareAdvertisingInfo()
        return limitAdTracking.get()
    }

    private companion object : Loggable() {
        @Deprecated("Method will be private in next version")
        private const val AAID_PROVIDER_TIMEOUT = 2000L
        @Deprecated("Method will be private in next version")
        private const val DELAY_MS = 500L
    }
}
