/*
 * Periodically asks the app config API for the minimum OS level and app version, and tells the
 * delegate when the device or app falls below them. On construction it records the install source,
 * builds the locale-specific URL and logs launch analytics, while a repeating timer calls
 * checkVersion. Each response is decoded into MinVersions and the OS check runs before the app
 * check. The first failing check goes to delegate.onInvalidUrl, and then the timer is stopped.
 */
package com.calbeza.mainmodule

import android.os.Build
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UserAgent
import com.calbeza.gen6.util.Analytics
import com.calbeza.gen6.util.AnalyticsKey
import com.calbeza.gen6.util.Timer
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.locale.startupmodule.StartupLocale
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class VersionChecker(private val delegate: InvalidUrlListener) {
    private val client = HttpClient()

    private var installedFromPlayStore: String
    private var appVersion: String
    private var url: String
    /**
     * Repeating timer with interval 1800 that calls checkVersion on each tick; it is started as
     * soon as the instance is built and stopped only after an invalid result.
     */
    private var timer = Timer(1800f, true).apply {
        setOnTick { checkVersion() }
        start()
    }

    init {
        val extractBrand =
            UserAgent.debugUserAgent().split("-").let { if (it.size == 2 && it[1] != "row") it[1] else "" }

        installedFromPlayStore = "No"
        this@VersionChecker.appVersion = "4.0.0.62-us"


        if (App.isInstalledFromPlayStore()) {
            installedFromPlayStore = "Yes"
        }

        // The query string takes 1 or 0 rather than the Yes/No text used in analytics.
        val isPlaySource = if (installedFromPlayStore == "Yes") "1" else "0"

        val baseConfigURL = AppState.apiBaseUrl
        this@VersionChecker.url = "$baseConfigURL/appconfigapi/" +
                "${StartupLocale.code(true)}/android/1/minversions/?isplaystore=$isPlaySource"

        Analytics.log(
            AnalyticsKey.AppInfoLog, "{\"${AnalyticsKey.AppLaunchedVersion.key}\" : \"$appVersion\" , \"${
                AnalyticsKey.InstalledFromGooglePlayStore.key
            }\" : \"${installedFromPlayStore}\" , \"${AnalyticsKey.CountryID.key}\" : \"${
                AppState.metrics.countryId
            }\"}"
        )
        Analytics.logEvent(
            AnalyticsKey.AppInfo, "{\"${AnalyticsKey.AppLaunchedVersion.key}\" : \"$appVersion\" , \"${
                AnalyticsKey.InstalledFromGooglePlayStore.key
            }\" : \"${installedFromPlayStore}\"}"
        )
    }

    /**
     * Handlers are registered again on the shared client before every request; the current
     * millisecond time makes each request URL differ, and cid carries the country id.
     */
    fun checkVersion() {
        client.onSuccess {
            handleVersionResponse(it)
        }
        client.onError {
            logVersionError(it)
        }
        client.request(
            "$url&time=${System.currentTimeMillis()}&cid=${AppState.metrics.countryId}",
            HttpClient.RequestOptions()
        )
    }

    private fun handleVersionResponse(it: ByteArray) {
        val minVersions = try {
            Gson().fromJson(
                String(it), MinVersions::class.java
            )
        } catch (e: Exception) {
            AppState.logger.error(
                "Failed to decode MinVersions",
                mapOf("Error" to (e.message ?: ""))
            )
            null
        }

        if (minVersions != null) {
            // If os is not a number, the default of 23 stays and updateUrl is left null, because
            // the assignment after toInt is skipped.
            var updateUrl: String?
            var minRequiredOsVersion = 23
            try {
                minRequiredOsVersion = minVersions.os.toInt()
                updateUrl = minVersions.updateUrl
            } catch (e: NumberFormatException) {
                AppState.logger.error(
                    "Cannot convert version string to Int",
                    mapOf("Error" to (e.message ?: ""))
                )
                updateUrl = null
            }

            // Example: os "26" on an SDK 24 device gives OS even when the app version is current;
            // an empty version string skips the app check.
            val invalidType = if (Build.VERSION.SDK_INT < minRequiredOsVersion) {
                InvalidType.OS
            } else if (minVersions.version.isNotEmpty() && isOlderThan(
                    appVersion, minVersions.version
                )
            ) {
                InvalidType.APP
            } else {
                null
            }

            if (invalidType != null) {
                delegate.onInvalidUrl(updateUrl, invalidType)
                timer.stop()
            }
        }
    }

    private fun logVersionError(
        message: String
    ) {
        AppState.logger.error(
            "VersionChecker failed",
            mapOf("message" to message)
        )
    }

    /**
     * Note we don't handle beta versions such as 3.9.55.1b or 4.0.0.1b and they'll be compared as equal to their regular versions.
     */
    companion object {
        private fun parseVersionParts(versionString: String): Array<Int> {
            val versionParts = versionString.replace(Regex("[^\\d.]"), "").split(".")
                .mapNotNull { it.toIntOrNull() }.toMutableList()

            return Array(5) { versionParts.removeFirstOrNull() ?: 0 }
        }

        fun isOlderThan(version: String, otherVersion: String): Boolean {
            val a = parseVersionParts(version)
            val b = parseVersionParts(otherVersion)

            for (i in 0 until 5) {
                val aPart = a[i]
                val bPart = b[i]

                if (aPart > bPart) {
                    return false
                } else if (aPart < bPart) {
                    return true
                }
            }

            return false // The versions are the same
        }
    }

    @DataObject
    data class MinVersions(
        val os: String, val version: String, @SerializedName("update_url") val updateUrl: String,
    )

}
