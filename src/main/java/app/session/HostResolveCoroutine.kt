/*
 * Suspend helpers for host lookup and device data. Two fetch routing snapshots, one from a
 * session's credentials and timer, the other from a parsed client key string returning its stand
 * URL. The third times device data collection.
 */
package app.session

import kotlin.time.Duration.Companion.minutes
import app.dto.MetricType
import app.keys.ClientKeyParser
import tech.solnovia.sdk.AreaAwareChecker
import tech.solnovia.sdk.VerificationSession
import tech.solnovia.sdk.XpointSdkImpl

internal suspend fun resolveHostForClient(
    checker: AreaAwareChecker,
    session: VerificationSession,
): Any? = checker.snapshotFetcher.fetchTimedSnapshot(
    session.credentials.clientKey,
    session.credentials.environmentType.routingUrl,
    session.credentials.environmentType,
    session.metricsTimer,
)

internal suspend fun resolveHostByName(
    first: String,
    sdk: XpointSdkImpl,
): String {
    // Any failure in parsing, fetching or reading the stand URL returns the text "no host" instead
    // of throwing.
    return try {
        val (clientKey2, env) = ClientKeyParser.parse(first)
        val ps = sdk.ps
        val networkSdk = ps.networkLazy.value
        val config = networkSdk.fetchSnapshot(clientKey2, env.routingUrl, env)
        config.getStandUrl(null, 1.minutes)
    } catch (t: Throwable) {
        "no host"
    }
}

internal suspend fun measureDeviceInfo(
    metricsTimer: MetricsTimer,
    deviceDataCollector: DeviceDataCollector,
): Any? = metricsTimer.measure(MetricType.DEVICEINFO_COLLECTION_TIME) {
    deviceDataCollector.collect()
}
