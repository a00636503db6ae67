/*
 * Serves two unrelated callbacks through three untyped fields, and each path casts the fields to
 * its own types. As an HTTP error listener it logs the failure and hands the configuration request
 * and callback back to the fetcher. As a success listener it stores the warmed-up integrity
 * provider and then requests a token.
 */
package app.background

import app.dortatix.startup.ConfigsCallback
import app.configs.ConfigsRequest
import app.logging.SdkLog
import app.network.HttpClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.dortatix.android.main.sdk_configs.ConfigsFetcher

// Shared callback: the fields hold different captured values depending on which listener it serves.
class IntegrityWarmupListener(
    val owner: Any?,
    val argument: Any?,
    val callback: Any?
) : OnSuccessListener<Any?>, HttpClient.ErrorListener {


    override fun onError(exception: Exception) {
        val request = argument as ConfigsRequest
        val configsCallback = callback as ConfigsCallback
        val fetcher = owner as ConfigsFetcher
        SdkLog.error("Failed to get remote configuration file due to - %s", exception.message)
        fetcher.g(request, configsCallback)
    }


    override fun onSuccess(result: Any?) {
        val integrityTokenProvider = result as StandardIntegrityManager.StandardIntegrityTokenProvider
        val integrityManager = owner as IntegrityTokenManager
        @Suppress("UNCHECKED_CAST")
        val block = callback as (String?, String?) -> Unit
        integrityManager.tokenProvider = integrityTokenProvider
        SdkCore.logger.log("Successfully warmed up integrity token provider", null, null)
        // Stored in whole seconds, so a clock reading of 12,345 ms records 12.
        integrityManager.tokenProviderTimestamp = System.currentTimeMillis() / 1000
        // Provider and timestamp are set before requestToken runs. On this path argument carries
        // the string passed on to requestToken together with the caller's block.
        integrityManager.requestToken(argument as String, block)
    }
}
