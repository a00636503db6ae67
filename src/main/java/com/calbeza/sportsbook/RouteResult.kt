/*
 * A launch type plus an optional link, where url defaults to null.
 */
package com.calbeza.sportsbook

data class RouteResult(
    val launchType: LaunchType,
    val url: String? = null
)
