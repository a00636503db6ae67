package app.session

import kotlin.time.Duration
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.solnovia.sdk.XpointSdkException

/**
 * A client's configuration from the config service: named features, each an ordered list of
 * values. "stand" features list hosts, the others hold numbers, flags or lists.
 */
class ServerConfig(
    val clientKey: String,
    val features: Map<String, Feature>,
    private val ping: suspend (String) -> Boolean,
    private val currentTimeMillis: Clock,
    val environmentType: EnvironmentType,
    val platformName: String,
) {
    private val standLock = Mutex()

    /** Host chosen per feature name, with the time it was chosen. */
    private val chosenStands = mutableMapOf<String, Pair<String, Long>>()

    fun getString(key: String): String? = features[key]?.values?.firstOrNull()

    fun getList(key: String): List<String>? = features[key]?.values

    fun getInt(key: String): Int? = getString(key)?.toIntOrNull()

    fun getBoolean(key: String): Boolean? = getString(key)?.toBooleanStrictOrNull()

    /**
     * The value listed after [current] under [key]; null when [current] is the last one or is not
     * listed.
     */
    fun next(key: String, current: String): String? {
        val values = getList(key) ?: return null
        val index = values.indexOf(current)
        return if (index < 0) null else values.getOrNull(index + 1)
    }

    /**
     * The first host of the area's "stand" list (the general list when the area has none) that
     * answers the ping. The choice is kept for [maxAge].
     */
    suspend fun getStandUrlFor(areaId: String?, maxAge: Duration): String {
        val key = areaId?.let { "stand-$it" }?.takeIf { features.containsKey(it) } ?: "stand"
        return chooseStand(key, maxAge)
    }

    /**
     * The host serving jurisdiction areas: the "ja-stand" list when configured, else "stand".
     */
    suspend fun getJaStandUrl(maxAge: Duration): String {
        val key = if (features.containsKey("ja-stand")) "ja-stand" else "stand"
        return chooseStand(key, maxAge)
    }

    private suspend fun chooseStand(key: String, maxAge: Duration): String = standLock.withLock {
        val now = currentTimeMillis.currentTimeMillis()
        chosenStands[key]?.let { (host, chosenAt) ->
            if (now - chosenAt < maxAge.inWholeMilliseconds) return@withLock host
        }
        val hosts = getList(key) ?: throw XpointSdkException("No $key configured for $clientKey")
        val host = hosts.firstOrNull { runCatching { ping(it) }.getOrDefault(false) }
            ?: throw XpointSdkException("No reachable $key for $clientKey")
        chosenStands[key] = host to now
        host
    }

    companion object {
        /** Stands for a config that could not be loaded: no features at all. */
        val DEFAULT = ServerConfig(
            "", emptyMap(), { false }, Clock(System::currentTimeMillis), EnvironmentType.PRODUCTION, ""
        )
    }
}
