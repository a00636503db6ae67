/*
 * Decides whether a URL matches any of its rules by comparing the URL's lowercased host,
 * slash-trimmed path and query with each rule's patterns. matchesUrl parses and normalizes the URL
 * once, then tries the rules in order and returns true on the first rule whose three parts all
 * match. matchesWildcard compares one part against one pattern.
 */
package com.calbeza.cardstack

import android.net.Uri
import com.calbeza.gen6.data.AppState

/**
 * Determines if a given URL matches the provided list of external-link patterns.
 */
class ExternalLinkMatcher(private val rules: List<ExternalLink>) {

    companion object {
        private const val wildcard = '*'
    }

    fun matchesUrl(url: String?): Boolean {
        // A null or empty url, or an empty rule list, gives false without parsing.
        if (url.isNullOrEmpty() || rules.isEmpty()) return false

        val uri = try {
            Uri.parse(url)
        } catch (ex: Exception) {
            AppState.logger.error(
                "DefaultExternalLinksMatching: Error parsing URL",
                mapOf("url" to url, "error" to (ex.message ?: ""))
            )
            return false
        }
        // Missing parts become empty strings, so they can only match empty patterns or "*".
        val host = uri.host?.lowercase() ?: ""
        val path = uri.path?.trim('/')?.lowercase() ?: ""
        val query = uri.query?.lowercase() ?: ""

        for (rule in rules) {
            val ruleHost = rule.host.trim().lowercase()
            val rulePath = rule.path.trim('/').lowercase()
            val ruleQuery = rule.query?.trim()?.lowercase()

            // A null query rule skips the query check, a non-empty one is a wildcard pattern, and
            // one that is blank after trimming requires the URL to have no query.
            val queryMatch = when {
                ruleQuery == null -> true               // no query rule → ignore query
                ruleQuery.isNotEmpty() -> matchesWildcard(query, ruleQuery)
                else -> query.isEmpty()                 // explicit empty string → match only if no query
            }

            if (matchesWildcard(host, ruleHost) &&
                matchesWildcard(path, rulePath) &&
                queryMatch
            ) return true
        }

        return false
    }

    /**
     * Patterns are tried in this order: "*.example.com" matches "example.com" and "a.example.com"
     * but not "badexample.com"; "docs*" matches "docs/intro"; "*pdf*" matches any value containing
     * "pdf"; a pattern with an asterisk only in the middle, such as "a*b", reaches the else branch
     * and matches nothing.
     */
    private fun matchesWildcard(value: String, pattern: String): Boolean = when {
        // So a rule with a blank path only matches a URL whose path is root or absent.
        pattern.isEmpty()                                 -> value.isEmpty()
        pattern == "*"                                    -> true
        !pattern.contains(wildcard)                       -> value == pattern
        pattern.startsWith("*.")                          -> {
            val sub = pattern.substring(2)
            value == sub || value.endsWith(".$sub")       // match root or subdomain
        }
        pattern.endsWith(wildcard) && !pattern.startsWith(wildcard) -> {
            value.startsWith(pattern.dropLast(1))         // prefix wildcard
        }
        pattern.startsWith(wildcard) && !pattern.endsWith(wildcard) -> {
            value.endsWith(pattern.drop(1))               // suffix wildcard
        }
        pattern.startsWith(wildcard) && pattern.endsWith(wildcard) -> {
            value.contains(pattern.trim(wildcard))        // contains wildcard
        }
        else -> false
    }
}
