package com.calbeza.sportsbook

object RouteConstants {
    /** Scheme for deep links (e.g. examplesports://…). */
    private const val SCHEME = "examplesports"

    /** Path segment for sports-book deep links (e.g. /sb). */
    private const val SPORTS_PATH = "sb"
}
