/*
 * Fetches a SafetyNet attestation JWS for the device and caches the outcome in this instance.
 * getSafetyNetStatus returns a decoded status string when the device id or API key is empty.
 * Otherwise it returns any cached value, or makes up to two attestation attempts, each limited to
 * ten seconds. Each attempt sends a nonce from generateNonce, built from fresh random bytes, a
 * decoded prefix and the device id.
 */
package tech.solnovia.sdk

import logging.warn

import logging.debug

import logging.Loggable

import obfuscation.StringDecoder

import android.content.Context

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNet

import java.io.ByteArrayOutputStream
import java.security.SecureRandom

import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

import tech.solnovia.AtomicReference


internal class SafetyNetStatusProvider(
    private val context: Context,
    private val safetyNetApiKeyProvider: () -> String?,
    private val deviceIdProvider: () -> String
) {

    private val random = SecureRandom()
    /**
     * Holds the first non-null outcome, so once it is set, later calls return it without attesting
     * again.
     */
    private val storedJwsRef = AtomicReference<String?>(null)

    internal suspend fun getSafetyNetStatus(): String {
        val deviceId = deviceIdProvider()
        if (deviceId.isEmpty()) {
            return StringDecoder.decode(6159230822602259350L)
        }
        val apiKey = safetyNetApiKeyProvider()
        if (apiKey.isNullOrEmpty()) {
            return StringDecoder.decode(6159230818307292054L)
        }
        storedJwsRef.value?.let { return it }
        repeat(DEFAULT_MAX_ATTEMPTS) {
            // A failure or timeout in one attempt becomes null through getOrNull, so the loop
            // moves on to the next attempt instead of throwing.
            val jws = runCatching {
                when {
                    else -> {
                        withTimeout(SAFETYNET_PROVIDER_TIMEOUT) {
                            SafetyNet.getClient(context)
                                .attest(generateNonce(StringDecoder.decode(6159232562064014230L) + deviceId), apiKey)
                                .await()
                                .jwsResult
                        }
                    }
                }
            }.recoverCatching { t ->
                // Missing Google Play services yields a status value instead of a failure
                if (t !is GooglePlayServicesNotAvailableException) throw t
                // This status string is non-null, so it is cached and returned just like a real
                // JWS.
                StringDecoder.decode(6159230814012324758L)
            }.onFailure { t ->
                logger.warn(t) {
                    (t as? ApiException)?.let {
                        StringDecoder.decode(6159230809717357462L) + it + StringDecoder.decode(6159230663688469398L)
                    } ?: t.message ?: StringDecoder.decode(6159230612148861846L)
                }
            }.onSuccess {
                logger.debug { StringDecoder.decode(6159230607853894550L) }
            }.getOrNull()
            if (jws != null) {
                storedJwsRef.value = jws
                return jws
            }
        }
        // After both attempts fail, a status is stored so that later calls return early and never
        // retry attestation.
        storedJwsRef.value = StringDecoder.decode(6159230509069646742L)
        return StringDecoder.decode(6159230504774679446L)
    }

    private fun generateNonce(data: String): ByteArray {
        // Nonce layout is 24 random bytes followed by the UTF-8 bytes of data, so a 10-byte string
        // gives a 34-byte nonce.
        val nonceBytes = ByteArray(24)
        return ByteArrayOutputStream().use { out ->
            random.nextBytes(nonceBytes)
            out.write(nonceBytes)
            out.write(data.toByteArray())
            out.toByteArray()
        }
    }

    companion object : Loggable() {
        private const val SAFETYNET_PROVIDER_TIMEOUT = 10_000L
        private const val DEFAULT_MAX_ATTEMPTS = 2
    }
}
