package tech.solnovia.sdk

import client.ClientHolder
import common.CompanionBase
import tech.solnovia.AtomicReference

internal actual class XpointApiImpl(
    defaultUserAgent: String? = null,
    firstProvider: () -> Any?,
    secondProvider: () -> Any?,
) : XpointApi {

    companion object : CompanionBase()

    /**
     * A null default becomes an empty string.
     */
    private val defaultUserAgentRef: AtomicReference<String> = AtomicReference(defaultUserAgent ?: "")

    override fun setUserAgent(userAgent: String) {
        defaultUserAgentRef.value = userAgent
    }

    /**
     * The user agent is read at build time, so setUserAgent affects only later options.
     */
    private fun defaultOptions(clientKey: String, maxAttempts: Int = 3): Options {
        return Options(
            apiKeyHeader = clientKey.getHash(),
            userAgent = defaultUserAgentRef.value,
            maxAttempts = maxAttempts,
            timeout = 5000L
        )
    }

    private fun removeClient(urlHostWithPoint: String) {
        // Closing is skipped when no client exists for the host.
        clientMap[urlHostWithPoint]?.closeable?.close()
        clientMap.remove(urlHostWithPoint)
    }

    /**
     * Uses the session's user agent, not the shared default.
     */
    private fun Session.toOptions(maxAttempts: Int = 3, timeout: Long = 5000L): Options {
        return Options(
            apiKeyHeader = clientKey.getHash(),
            userAgent = this.userAgent(),
            maxAttempts = maxAttempts,
            timeout = timeout
        )
    }

    data class Options(
        val apiKeyHeader: String,
        val userAgent: String,
        val maxAttempts: Int,
        val timeout: Long,
    )
}
