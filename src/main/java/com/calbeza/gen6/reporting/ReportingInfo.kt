package com.calbeza.gen6.reporting

/**
 * The app version sent with reports.
 */
class ReportingInfo private constructor(
    val versionName: String,
    val versionCode: String
) {
    companion object {
        fun create(versionName: String, versionCode: String) = ReportingInfo(versionName, versionCode)
    }
}
