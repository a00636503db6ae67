package datacollection

import android.location.Location
import android.os.Build
import android.os.SystemClock
import core.CollectionTask
import core.Environment
import core.HttpException
import dto.CollectionRequest
import app.dto.GpsItem
import app.dto.WiFiItem
import hashing.HashValue
import kotlinx.coroutines.sync.withLock
import model.LocationData
import model.WifiData
import okio.Buffer
import okio.FileSystem
import okio.GzipSink
import okio.buffer
import storage.ExpiringCache
import storage.FileStore
import tech.solnovia.sdk.VerificationSession
import tech.solnovia.sdk.XpointSdkException
import util.Hashing
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Helpers moved out of CollectionSupport's companion: nothing in the program calls them, and the
 * types they take (core, dto, hashing, model, storage, util) belong to another version of the SDK.
 */
object CollectionSupportExtras {

        @JvmStatic
        fun hashWith(hash: Int, value: String): Int = Hashing.combine(hash, 31, value)

        @JvmStatic
        fun Location.toLocationData(): LocationData {
            val now = System.currentTimeMillis()
            // Wall-clock time of the fix, derived from its age on the elapsed-realtime clock.
            val fixTime = now - TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos)
            // Clamped so a fix never carries a time later than now.
            val time = if (fixTime <= now) fixTime else now
            val sdk = Build.VERSION.SDK_INT
            return LocationData(
                (latitude * 1E06).toInt(),
                (longitude * 1E06).toInt(),
                provider ?: "",
                time,
                if (hasAccuracy()) accuracy else null,
                if (hasBearing()) bearing else null,
                if (hasAltitude()) altitude else null,
                if (sdk >= 26) verticalAccuracyMeters else null,
                if (hasSpeed()) speed else null,
                if (sdk >= 26) speedAccuracyMetersPerSecond else null
            )
        }

        @JvmStatic
        fun WifiData.toWiFiItem(): WiFiItem = WiFiItem(
            "",
            ssid,
            connected,
            bssid,
            frequency,
            rssi,
            linkSpeed,
            channelWidth,
            standard,
            capabilities,
            hidden,
            timestamp,
            ipAddress,
            macAddress,
            collectedAt,
            null,
            "ASYNC"
        )

        @JvmStatic
        fun CollectionTask.toRequest(environment: Environment, session: VerificationSession) = CollectionRequest(
            environment.name,
            session.userKey,
            session.systemInfo,
            CollectionSupport.generateUuid(),
            types,
            errors?.codes?.toSet() ?: emptySet()
        )

        @JvmStatic
        fun LocationData.toGpsItem(aaid: String, collectionType: String): GpsItem = GpsItem(
            aaid,
            latitude,
            longitude,
            accuracy,
            provider,
            bearing,
            altitude,
            verticalAccuracy,
            speed,
            speedAccuracy,
            time,
            collectionType
        )

        /**
         * Returns the cached value for [key] while it is younger than [maxAge];
         * otherwise loads it with [produce] under the cache's lock and stores it.
         */
        @JvmStatic
        suspend fun getOrLoad(
            cache: ExpiringCache,
            key: Pair<*, *>,
            maxAge: Duration,
            clock: () -> Long,
            produce: suspend () -> Any?
        ): Any? {
            val cached = cache.entries[key]
            // Fast path without the lock. An entry is only reused while its age is strictly below
            // maxAge, so a zero maxAge always reloads.
            if (cached != null && (clock() - cached.second).toDuration(DurationUnit.MILLISECONDS) < maxAge) {
                return cached.first
            }
            // Checks again under the lock, so callers that waited behind a load reuse its result
            // instead of producing again.
            return cache.mutex.withLock {
                val current = cache.entries[key]
                if (current != null && (clock() - current.second).toDuration(DurationUnit.MILLISECONDS) < maxAge) {
                    current.first
                } else {
                    // If produce throws, nothing is stored and withLock releases the lock. A null
                    // result is stored and reused like any other.
                    val result = produce()
                    // Stamped with the time after produce finishes, so the age counts from when
                    // loading completed.
                    cache.update { entries -> entries + (key to (result to clock())) }
                    result
                }
            }
        }

        @JvmStatic
        suspend fun readErrorBody(e: Throwable?): Any? =
            runCatching { (e as HttpException).response.bodyText() }.getOrDefault("<body parse failure>")

        @JvmStatic
        fun <T> wrapSdkErrors(func: () -> T): T {
            try {
                return func()
            } catch (e: XpointSdkException) {
                throw e
            } catch (e: Exception) {
                throw XpointSdkException(e.message)
            }
        }

        @JvmStatic
        fun hashClient(client: String): String {
            // The client is lowercased first, so values differing only in case hash the same.
            val bytes = ("<CLIENT_HASH_SALT>" + client.lowercase()).toByteArray(Charsets.UTF_8)
            return HashValue.from(bytes).asString()
        }

        @JvmStatic
        fun writeFile(store: FileStore, file: String, bytes: ByteArray) {
            val result = runCatching {
                val fileSystem = FileSystem.SYSTEM
                fileSystem.createDirectories(store.directory)
                val path = store.directory / file
                // Deletes with mustExist false, so a missing file is not an error.
                fileSystem.delete(path, false)
                val sink = fileSystem.sink(path).buffer()
                sink.use { it.write(bytes) }
            }
            // A failure is only printed, never rethrown to the caller.
            if (result.exceptionOrNull() != null) {
                println("Failure writing $file")
            }
        }

        @JvmStatic
        fun VerificationSession.isApiV2CheckEnabled(): Boolean {
            val config = serverConfig
            if (config != null) {
                val enabled = config.getBoolean("check-api-v2")
                if (enabled != null) {
                    return enabled
                }
            }
            // False when there is no config or it lacks check-api-v2.
            return false
        }

        /** Gzip-compresses the bytes, or returns null on failure. */
        @JvmStatic
        fun ByteArray.gzip(): ByteArray? = runCatching {
            val output = Buffer()
            val sink = GzipSink(output)
            val input = Buffer().write(this)
            sink.write(input, input.size)
            // Closing writes the gzip trailer, so the output is read only after close.
            sink.close()
            output.readByteArray()
        }.getOrNull()
}
