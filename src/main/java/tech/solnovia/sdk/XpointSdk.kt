/*
 * Lazily built singleton SDK, created from the ServiceLocator's services, that adds blocking
 * wrappers over SdkServiceBase. host runs the base lookup inside runBlocking and returns a decoded
 * fallback string on failure, while suitableJurisdictionAreaTC runs its query on a new thread and
 * waits for it. The companion keeps the instance, a volatile project number and the logging
 * severity setter.
 */
package tech.solnovia.sdk

import app.session.DeviceInfoCollector
import app.session.PrivateServices
import app.session.ServiceLocator

import app.strings.EncodedStrings

import kotlinx.coroutines.runBlocking

import logging.GlobalLogger
import logging.Loggable

import levels.LogLevel

import decoding.StringDecoder

import y4.O0_2

import java.util.concurrent.atomic.AtomicReference

class XpointSdk(services: DeviceInfoCollector, privateServices: PrivateServices) :
    SdkServiceBase(services, privateServices) {

    override fun host(clientKey: String): String {

        try {
            return runBlocking {
                super@XpointSdk.host(clientKey)
            }
        } catch (e: O0_2) {
            // An O0_2 failure maps to one decoded fallback and any other Throwable to another, so
            // errors from the base lookup do not reach callers.
            return StringDecoder.decode(-11118793090684L, EncodedStrings.table)
        } catch (e: Throwable) {
            return StringDecoder.decode(-11243347142268L, EncodedStrings.table)
        }
    }

    fun setGoogleCloudProjectNumber(projectNumber: Long) {
        googleCloudProjectNumber = projectNumber
    }

    companion object : Loggable() {

        /**
         * Kotlin's default lazy is synchronized, so the instance is built once, on first access
         * through either getter.
         */
        private val instanceHolder = lazy {
            val s = ServiceLocator.instance
            XpointSdk(s.services, s)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): XpointSdk {
            return instanceHolder.value
        }

        /**
         * Reads the same holder as getInstance without the companion lock, and the lazy still
         * builds only once.
         */
        internal val instanceUnsafe: XpointSdk
            get() {
                return instanceHolder.value
            }

        @JvmStatic
        fun getApiInstance(): XpointSdkApi {
            return getInstance()
        }

        /**
         * Volatile, so a value from setGoogleCloudProjectNumber is seen by other threads, and it
         * stays 0 until it is set.
         */
        @Volatile
        internal var googleCloudProjectNumber: Long = 0L
            private set

        /**
         * Set minimum log level.
         */
        @JvmStatic
        fun setLoggingSeverity(severity: LogLevel) {
            GlobalLogger.instance.setMinSeverity(severity)
        }

        @JvmStatic
        fun enableTimeouts() {
            // Intentionally does nothing.
        }
    }

    @Throws(InterruptedException::class)
    fun suitableJurisdictionAreaTC(clientKey: String, clientBrand: String?): XpointSdkApi.JurisdictionAreas? {
        val reference = AtomicReference<XpointSdkApi.JurisdictionAreas?>()
        val thread = Thread {
            // Any exception becomes null, so the caller cannot tell a failure from a null result.
            reference.set(runCatching { suitableJurisdictionArea(clientKey, clientBrand) }.getOrNull())
        }
        thread.start()
        // Blocks the caller until the query ends, and an interrupt while waiting throws
        // InterruptedException, as declared.
        thread.join()
        return reference.get()
    }

}
