/*
 * Carries report entries with client, network, user and auth status fields.
 */
package com.calbeza.gen6.util

data class OtsReportPayload(
    var useragent: String,
    var dateTime: String,
    var networkState: String,
    var username: String,
    var uqid: String,
    var version: String,
    var authStatus: Boolean,
    var entries: List<ReportEntry>
)
