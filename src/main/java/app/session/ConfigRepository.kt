package app.session

import app.cache.getOrFetchCached
import app.files.StateStore
import app.dto.MetricType
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.withContext
import tech.solnovia.sdk.XpointSdkException

/**
 * Loads server config per service and client, caching each fetch and falling back to a standard
 * host config when a ping check passes.
 */
class ConfigRepository(
    private val state: SdkStateMachine,
    private val xpointApi: ApiClient,
    private val apiInteractionContext: CoroutineContext,
    private val pinger: ConnectionChecker2,
    private val currentTimeMillis: Clock,
    private val platformName: String,
) : RequestBuilder() {
    companion object {
        /**
         * Passed to the cache as the window for each (serviceName, clientName) entry.
         */
        private val requestTimeout = 30.seconds
    }

    private val requestCache = StateStore()

    private suspend fun fetchConfigTimed(
        serviceName: String,
        clientName: String,
        clientType: EnvironmentType,
    ): Pair<ServerConfig, Duration> {
        // A monotonic mark keeps the measured duration unaffected by wall-clock changes.
        val start = TimeSource.Monotonic.markNow()
        val config =
            runCatching {
                // A null snapshot returns DEFAULT straight from the function and skips
                // createConfig, but the elapsed time is still reported.
                val snapshot =
                    withContext(apiInteractionContext) {
                        send(
                            serviceName = serviceName,
                            clientName = clientName,
                            clientType = clientType,
                            timer = null,
                        )
                    } ?: return ServerConfig.DEFAULT to start.elapsedNow()

                ConfigFactory.createConfig(
                    serviceName,
                    snapshot,
                    { pinger.checkPingUrl(it, clientType) },
                    currentTimeMillis,
                    clientType,
                    platformName,
                )
            }
                // Any failure falls back to the default config.
                .getOrElse { ServerConfig.DEFAULT }
        // The duration covers both the network call and config building, including the fallback
        // path.
        return config to start.elapsedNow()
    }

    /**
     * Attempts to load config for the given [serviceName] and [clientName].
     *
     * Returns true if config was found and processing succeeded, false otherwise.
     * Updates the client's session state managed by the [SdkStateMachine].
     *
     * @param serviceName The ClientKey to identify the service.
     * @param clientType The client type.
     */
    override suspend fun fetchSnapshot(
        serviceName: String,
        clientName: String,
        clientType: EnvironmentType,
    ): Boolean =
        runCatching {
            // Any exception here, including the XpointSdkException thrown when neither config nor
            // fallback loads, marks the connection failed instead of propagating.
            fetchWithFilter(serviceName, clientName, clientType)
            state.onConnected()
            true
        }.getOrElse {
            state.onConnectionFailed()
            false
        }
    /**
     * Retrieves the server configuration, reusing a cached result for the same keys.
     *
     * If no config can be loaded, a standard config for the environment's host is built
     * and returned when its ping check succeeds.
     *
     * @param serviceName The ClientKey to identify the service.
     * @param clientType The client type.
     * @param timer Optional [MetricsTimer] to track the duration of the config loading metric.
     * @return The loaded [ServerConfig].
     * @throws XpointSdkException If neither the config nor the standard fallback can be loaded.
     */
    override suspend fun fetchWithFilter(
        serviceName: String,
        clientName: String,
        clientType: EnvironmentType,
        timer: MetricsTimer?,
    ): ServerConfig {
        // The fetch lambda returns the whole pair, so the duration is stored with the config under
        // the same key.
        val (cfg, duration) =
            requestCache.getOrFetchCached(
                serviceName to clientName,
                requestTimeout,
                currentTimeMillis,
            ) {
                fetchConfigTimed(serviceName, clientName, clientType)
            }

        // This is recorded even when the config is DEFAULT and the call then throws.
        timer?.recordDuration(MetricType.CONFIG_LOAD_TIME, duration.inWholeMilliseconds)

        // DEFAULT marks a failed or empty fetch; any other config is returned as loaded.
        if (cfg != ServerConfig.DEFAULT) {
            return cfg
        }

        // Falls back to the standard host config, which is returned only if the ping succeeds.
        pingHost(serviceName, clientType)?.let { return it }

        throw XpointSdkException("Failed to retrieve config for $serviceName")
    }

    private suspend fun pingHost(
        serviceName: String,
        clientType: EnvironmentType,
    ): ServerConfig? {
        val pingHost: suspend () -> Boolean = {
            pinger.checkPingUrl(serviceName, clientType)
        }
        // A single server parsed from the environment's host, exposed under the feature key
        // "stand".
        val servers = listOf(clientType.host)
        // Standard config for the environment's host, returned only if the ping check succeeds.
        val standardCfg =
            ServerConfig(
                serviceName,
                mapOf("stand" to Feature("stand", servers)),
                { pingHost() },
                currentTimeMillis,
                clientType,
                platformName,
            )
        // The ping runs once here, and the same lambda is stored in the config for later checks.
        if (pingHost()) {
            return standardCfg
        }
        return null
    }
}
