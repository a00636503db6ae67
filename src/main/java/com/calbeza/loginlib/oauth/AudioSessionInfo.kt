package com.calbeza.loginlib.oauth

import android.content.Intent
import android.net.Uri
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.sportsbook.App
import java.lang.ref.WeakReference
import web.bridge.OAuthNavigationRelay
import web.bridge.UrlCallback

/**
 * One OAuth sign-in: where the identity provider sends the user back ([primary], the site's
 * callback page; [secondary], the app's own link for a provider that switches apps) and, started
 * with the provider's login page, the hand-off to the browser.
 */
class AudioSessionInfo private constructor(
    val primary: Endpoint?,
    val secondary: Endpoint?,
    private val loginPage: Uri? = null,
) {
    class Endpoint(val url: String)

    /**
     * Opens the provider's login page outside the app.
     */
    fun launch() {
        val context = App.appContext ?: return
        val page = loginPage ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private const val callbackPath = "/oauth/external/callback"

        fun fromType(type: ProviderType): AudioSessionInfo {
            val siteCallback = Endpoint(AppState.config.domain.toString().trimEnd('/') + callbackPath)
            return when (type) {
                ProviderType.STANDARD -> AudioSessionInfo(siteCallback, null)
                ProviderType.MITID -> {
                    val scheme = (App.appContext?.packageName ?: return AudioSessionInfo(siteCallback, null)).lowercase()
                    AudioSessionInfo(siteCallback, Endpoint("$scheme:/$callbackPath"))
                }
            }
        }

        fun fromTypeWithUrl(type: ProviderType, loginPage: Uri, callback: String, webView: BaseWebView): AudioSessionInfo {
            val info = fromType(type)
            AppState.logger.info("OAuth sign-in started", mapOf("provider" to type.name, "callback" to callback, "page" to webView.toString()))
            return AudioSessionInfo(info.primary, info.secondary, loginPage)
        }

        /**
         * The relay that passes the provider's redirect back to the members page's callback.
         */
        fun createRelay(type: ProviderType, callback: String, webView: WeakReference<BaseWebView>): UrlCallback? =
            OAuthNavigationRelay(callback, webView)
    }
}
