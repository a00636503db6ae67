package com.calbeza.cardstack

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager

/**
 * Helper class for launching external browser URLs from WebViews.
 * Handles URL detection, browser intent creation, and navigation inside the app afterwards.
 *
 * @property urlContains The string that must be contained in the URL to trigger external launch
 * @property webviewReturn Optional URL to navigate to in the app after external launch
 */
class ExternalUrlLauncher(
    private val urlContains: String,
    private val webviewReturn: String?
) {

    /**
     * Launches an external browser if the given URL matches the configured pattern.
     * If successful and a return URL is configured, navigates to that URL.
     *
     * @param context The context to launch the intent from
     * @param url URL to launch in external browser
     * @return true if the URL was handled and launched, false otherwise
     */
    fun launchExternal(context: Context, url: String): Boolean {
        // Plain substring test, case-sensitive, matched anywhere in the URL including its query. A
        // URL without the pattern is left to the caller.
        if (!url.contains(urlContains)) {
            return false
        }

        // Any exception, from startActivity or from the return navigation, is logged and reported
        // as false so the caller can handle the URL itself.
        return try {
            launchViaExternalBrowser(context, url)

            // Navigate to the return URL if one is configured
            webviewReturn?.let { returnUrl ->
                if (returnUrl.isNotBlank()) {
                    // Reached only when startActivity returned without throwing. A blank return
                    // URL is skipped.
                    NavigationManager.navigate(returnUrl)
                }
            }
            true
        } catch (e: Exception) {
            AppState.logger.error(
                "Unable to launch external URL from the app",
                mapOf("url:" to url, "error:" to e.message.toString())
            )
            false
        }
    }

    private fun launchViaExternalBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        context.startActivity(intent)
    }
}
