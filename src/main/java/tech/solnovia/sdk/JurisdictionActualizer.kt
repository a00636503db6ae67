/*
 * Resolves the jurisdiction area for a device without a user session: it fetches remote config for
 * the environment encoded in the session key, tries a GPS collection, then sends the newest cached
 * GPS fix along with fresh client info and maps the reply to API types. The class is itself a
 * suspend function over a coroutine scope, so callers run it by invoking it.
 */
package tech.solnovia.sdk

import logging.error

import app.session.MetricsTimer
import keys.environmentType
import kotlinx.coroutines.CoroutineScope
import app.dto.CheckPhase
import app.dto.ClientInfo
import app.dto.JurisdictionAreaRequest
import app.dto.SystemInfo
import tech.solnovia.dto.CheckRequestType
import util.generateId
import util.gpsWaitTime
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class JurisdictionActualizer(private val sessionKey: String, private val api: JurisdictionAreaClient, private val version: String, private val xId: String):
    suspend (CoroutineScope) -> XpointSdkApi.JurisdictionAreas {

    override suspend fun invoke(scope: CoroutineScope): XpointSdkApi.JurisdictionAreas {
        val (key, environmentType) = environmentType(sessionKey)
        val config = api.supplier.fetchConfig(
            key,
            environmentType.code
        )

        val isAndroid = api.collector.device.platform == "ANDROID"
        // Progressive collection runs only when the config enables sync-gps-collection and the
        // platform is ANDROID; a missing config or a missing flag counts as off.
        val collectGps = (config?.get("sync-gps-collection") ?: false) && isAndroid


        // Failures during initialization or GPS collection are logged and not rethrown, so the
        // request still goes out with whatever the cache holds.
        try {
            api.initializer.initialize()
            api.collector.device.collectGpsData(timeout = 10.seconds, metricsTimer = MetricsTimer(api.collector.metrics), waitGpsTime = gpsWaitTime(config), enableProgressiveCollection = collectGps)
        } catch (ex: Exception) {
            JurisdictionAreaClient.getLogger().error("Actualization failed", ex)
        }

        // get data from cache
        val cachedGpss = api.collector.device.dataState.gpsCache.itemsSince(0L)?.maxByOrNull { it.timestamp }

        // Gets the request token through the config, waiting at most 15 minutes.
        val token = config.awaitToken(15.minutes)
        val requestId = generateId()
        val deviceInfo = api.collector.device.deviceInfo()
        val systemInfo = SystemInfo(api.collector.device.platform, version)
        val info = ClientInfo(
            generateId(),
            requestId,
            "no_user",
            api.collector.device.deviceIdProvider(),
            systemInfo,
            deviceInfo,
            xId,
            null,
            CheckRequestType.JURISDICTION_AREA,
            CheckPhase.INITIAL,
            requestId
        )
        // At most one GPS item is sent: the newest cached fix, or none when the cache is empty.
        val request = JurisdictionAreaRequest(info, cachedGpss?.let { listOf(it) } ?: emptyList())
        val response = api.collector.delegate.fetchAreas(key, request, token, environmentType)
        return XpointSdkApi.JurisdictionAreas(response.area?.let {
            XpointSdkApi.JurisdictionArea(it.id, it.name)
        }, response.areas.map {
            XpointSdkApi.JurisdictionArea(it.id, it.name)
        })
    }

}
