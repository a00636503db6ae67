/*
 * Classifies a launch intent into a RouteResult by testing its data URI against an ordered chain
 * of rules, where the first match wins. When the intent has no data, it falls back to a link
 * carried in the extras. Custom-scheme links are rewritten into https addresses before they are
 * returned. Sportsbook web links are accepted only for a fixed list of country domains.
 */
package com.calbeza.sportsbook

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.net.URI
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Works out how the app was launched from an incoming intent's data or extras.
 */
object RouterHelper {

    private val SCHEME_PATTERN = Pattern.compile("examplesports://", Pattern.LITERAL)

    private val domains = arrayOf("com", "dk", "com.au", "es", "gr", "it", "com.cy")

    private val callbackPaths = listOf("/oauth/external/callback")

    /**
     * When includeMembers is true, every data URI that survives normalizeUrl goes to MEMBERS, so
     * the deep-link, instant-bet and callback checks below run only when it is false or
     * normalization fails.
     */
    fun resolve(intent: Intent, includeMembers: Boolean): RouteResult {
        val data = intent.data
        val extras = intent.extras

        if (data != null) {
            val packageName = App.appContext?.packageName ?: "exampleauth"
            // The prefix test is case-insensitive against the whole URI string and falls back to
            // "exampleauth" when no application context is set.
            if (data.toString().startsWith(packageName, ignoreCase = true)) {
                return RouteResult(LaunchType.MEMBERS)
            }

            // Custom-scheme links carry their address after the scheme.
            if (includeMembers || data.toString().startsWith("examplesports://")) {
                val externalLink = normalizeUrl(data)
                if (externalLink != null) {
                    return RouteResult(LaunchType.MEMBERS, externalLink)
                }
            }

            val sportsLink = sportsbookLinkFromView(intent, data)
            if (sportsLink != null) {
                return RouteResult(LaunchType.DEEPLINK, sportsLink)
            }

            if (data.query?.contains("instantbet") == true) {
                return RouteResult(LaunchType.INSTANT_BET, data.toString())
            }

            if (isCallbackPath(data)) {
                return RouteResult(LaunchType.NORMAL, data.toString())
            }

            return RouteResult(LaunchType.NORMAL_LINK, data.toString())
        }

        if (extras != null) {
            val link = getLinkExtra(extras)
            if (link != null) return RouteResult(LaunchType.NOTIFICATION, link)
            return RouteResult(LaunchType.NORMAL)
        }

        return RouteResult(LaunchType.NORMAL)
    }

    private fun sportsbookLinkFromView(intent: Intent, uri: Uri): String? {
        if (intent.action != Intent.ACTION_VIEW) return null
        val path = uri.pathSegments
        if (!path.isNullOrEmpty() && path.first().lowercase(Locale.UK) == "sb") {
            for (domain in domains) {
                if (uri.host == "www.sportsbook.$domain.example") return uri.toString()
            }
        }
        return null
    }

    private fun normalizeUrl(uri: Uri): String? {
        val matcher = SCHEME_PATTERN.matcher(uri.toString())
        val clean = matcher.replaceAll(Matcher.quoteReplacement(""))
        if (clean.isNullOrEmpty()) return null
        val withHttps = if (clean.startsWith("https://")) clean else "https://$clean"
        return try {
            URI.create(withHttps).toString()
        } catch (_: Exception) {
            null
        }
    }

    private fun isCallbackPath(uri: Uri): Boolean {
        val str = uri.toString()
        return callbackPaths.any { str.contains(it) }
    }

    /**
     * "link" wins when both keys exist; a missing string gives null, so resolve returns a plain
     * NORMAL.
     */
    private fun getLinkExtra(bundle: Bundle): String? = when {
        bundle.containsKey("link") -> bundle.getString("link")
        bundle.containsKey("uri") -> bundle.getString("uri")
        else -> null
    }
}
