/*
 * Obtains a Play Integrity token and records every failure as text. buildResult is the entry
 * point: it runs retryRequest under a 15-second timeout, and retryRequest calls fetchToken,
 * recursing with a doubled delay on retryable failures. The nonce is built once at construction,
 * and the integrity manager is created lazily on the first request. token and errorLog persist
 * between calls, so once any error is logged, later calls return the stored state without a new
 * request.
 */
package app.session

import android.content.Context
import android.util.Base64
import app.dto.LazySupplier
import app.strings.EncodedStrings
import app.strings.drops
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.asDeferred
import kotlinx.coroutines.withTimeout
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutionException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class IntegrityChecker(
    private val context       : Context,
    idSupplier                : LazySupplier<String>
) {
    companion object {
        private val strings = EncodedStrings.getEncodedStrings()

        /**
         * Error codes after which the token request is retried.
         */
        private val RETRY_ERROR_CODES = listOf(-3, -8, -12, -17)

        val TIMEOUT = 15.seconds

        /**
         * Uses the cause's message first, then this throwable's own message, then a fixed string,
         * so the log entry is never null.
         */
        private fun Throwable.describeError(): String {
            return if (this.cause != null)
                cause?.message ?: message ?: drops(-19055892653692L, strings)
            else
                message ?: drops(-19055892653692L, strings)
        }
    }

    /**
     * Computed once at construction, so idSupplier is invoked then; the prefixed id is encoded as
     * URL-safe Base64 with no line breaks or padding.
     */
    private val encodedNonce: String = run {
        val unencodedNonce = (drops(-18927043634812L, strings) + idSupplier()).toByteArray(StandardCharsets.UTF_8)
        Base64.encodeToString(unencodedNonce, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    private val integrityManagerLazy = lazy {
        IntegrityManagerFactory.create(context)
    }

    var token: String? = null

    /**
     * Entries are only appended and never removed, and buildResult returns this same list, so
     * callers also see entries added later.
     */
    private val errorLog = mutableListOf<String>()

    /**
     * Requests an integrity token for the given cloud project.
     */
    private suspend fun fetchToken(cloudProjectNumber: Long): IntegrityTokenResponse {
        val integrityManager = integrityManagerLazy.value
        val request = IntegrityTokenRequest
            .builder()
            .setNonce(encodedNonce)
            .setCloudProjectNumber(cloudProjectNumber)
            .build()
        return integrityManager
            .requestIntegrityToken(request)
            .asDeferred()
            .await()
    }

    /**
     * Requests a token, logging every failure and retrying after a delay on retryable errors.
     */
    private suspend fun retryRequest(cloudProjectNumber: Long, timeout: Duration): String? {
        try {
            return fetchToken(cloudProjectNumber).token()
        } catch (e: ExecutionException) {
            // Retried with no attempt limit; starting from buildResult's 1 second, the delays run
            // 1, 2, 4 and 8 seconds, so the outer 15-second timeout ends the chain.
            errorLog += drops(-19786037094012L, strings) + e.describeError()
            delay(timeout)
            // exponentially increase the time for the next attempt
            return retryRequest(cloudProjectNumber, timeout * 2)
        } catch (e: IntegrityServiceException) {
            val errorCode = e.errorCode
            val newErrorMessage = drops(-19957835785852L, strings) + errorCode +
                drops(-20073799902844L, strings) + e.describeError()

            // Read before appending, so this is the previous entry; runCatching turns the failure
            // of last() on an empty list into null.
            val lastLoggedError = errorLog.runCatching { last() }.getOrNull()
            errorLog += newErrorMessage

            return when {
                // Stops when code -8 repeats with exactly the previous entry's message; other
                // codes in RETRY_ERROR_CODES keep retrying until the timeout.
                errorCode == -8 && lastLoggedError == newErrorMessage -> null
                errorCode !in RETRY_ERROR_CODES -> null
                else -> {
                    delay(timeout)
                    // exponentially increase the time for the next attempt
                    retryRequest(cloudProjectNumber, timeout * 2)
                }
            }
        } catch (e: Exception) {
            val newErrorMessage = drops(-20086684804732L, strings) + e::class.simpleName +
                drops(-20172584150652L, strings) + e.describeError()
            errorLog += newErrorMessage
            return null
        }
    }

    /**
     * Returns the known token, or requests one when there is neither a token nor a logged error,
     * together with the error log.
     */
    suspend fun buildResult(cloudProjectNumber: Long): Pair<String?, MutableList<String>> {

        // True after any logged failure, not only duplicates, and that blocks every further
        // request on this instance.
        val hasDuplicateRetryError   = errorLog.isNotEmpty()

        if (token==null && !hasDuplicateRetryError) {
            // Catches the timeout thrown by withTimeout; a null from retryRequest still counts as
            // success and leaves token null.
            runCatching {
                withTimeout(TIMEOUT) {
                    retryRequest(cloudProjectNumber, 1.seconds)
                }
            }
            .onSuccess { this.token = it }
            .onFailure {
                errorLog += drops(-19459619579516L, strings)
                this.token = null
            }
        }

        return token to errorLog

    }

}
