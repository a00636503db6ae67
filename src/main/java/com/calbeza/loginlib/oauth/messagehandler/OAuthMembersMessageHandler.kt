package com.calbeza.loginlib.oauth.messagehandler

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener
import com.calbeza.loginlib.oauth.AudioSessionInfo
import com.calbeza.loginlib.oauth.ProviderType
import com.calbeza.sportsbook.App
import java.lang.ref.WeakReference
import java.util.Locale
import web.bridge.OAuthNavigationRelay

/**
 * Parse and handle the OAuth specific post message based on messages that Members webview sends through
 *
 * @param webView WebView is needed to be able to send messages back into the webview
 */
internal class OAuthMembersMessageHandler(private val webView: BaseWebView) : WebEventListener {
    @DataObject
    data class Payload(var message:String? = null,
                       var sourceOrigin:String? = null,
                       var url:String? = null,
                       var callback:String? = null,
                       var type:Int? = null)

    private val supportedMessages = arrayListOf("NAV_OAUTH_SUPPORTED", "NAV_OAUTH")
    private var providerType: ProviderType = ProviderType.STANDARD

    init {
        webView.addDelegate(this)
    }

    fun isNavOauthMessage(message: String?) = message?.let { supportedMessages.contains(it) } ?: false

    fun handleMessage(data: Payload, originalMessageBody: String) {
        var callback = "ns_hostprotocollib_protocol.WebkitProtocol.Callback"

        when(data.message) {
            "NAV_OAUTH_SUPPORTED" -> {
                // this is contexual - it tells us if oauth is supported by members
                val membersCallback = data.callback ?: kotlin.run {
                    AppState.logger.error("For the NAV_OAUTH_SUPPORTED post message, members aren't populating the callback for us to communicate back on the supported status", "originalMessageBody: $originalMessageBody")
                    return
                }
                // the type is a numeric enum, so we convert it here
                data.type?.let { it ->
                    ProviderType.fromValue(it)?.let { providerType = it } ?: kotlin.run {
                        // default to standard if we don't recognise the type
                        providerType = ProviderType.STANDARD
                    }
                }
                when (providerType) {
                    ProviderType.STANDARD, ProviderType.MITID -> {
                        val auth = Intent(Intent.ACTION_VIEW)
                        val packageName = (App.appContext?.packageName ?:
                            "com.example.casinoappnewjersey").lowercase() // Fallback to default package name if null
                        auth.data = Uri.parse("$packageName://")
                        var resolveInfo: List<ResolveInfo> = App.appContext?.packageManager?.queryIntentActivities(auth,
                            PackageManager.MATCH_DEFAULT_ONLY) ?: return
                        // nothing is posted back when the app's own scheme doesn't resolve to an activity
                        if (resolveInfo.isEmpty()) {
                            return
                        }
                    }
                    else -> {
                        callback = membersCallback
                    }
                }

                // send the message back into the webview
                val audioSessionInfo = AudioSessionInfo.fromType(providerType)
                audioSessionInfo.primary?.url?.let {callbackUrl->
                    audioSessionInfo.secondary?.url?.let {callbackAppSwitchUrl->
                        webView.evaluateJavascript("$callback({\"message\": \"NAV_OAUTH_SUPPORTED_CALLBACK\", \"result\": true, \"callbackurl\": \"$callbackUrl\", \"providerType\": ${providerType.value}, \"appswitchurl\": \"$callbackAppSwitchUrl\", \"supportsAppSwitching\": true })")
                    } ?: webView.evaluateJavascript("$callback({\"message\": \"NAV_OAUTH_SUPPORTED_CALLBACK\", \"result\": true, \"callbackurl\": \"$callbackUrl\", \"providerType\": ${providerType.value} })")
                } ?: webView.evaluateJavascript("$callback({\"message\": \"NAV_OAUTH_SUPPORTED_CALLBACK\", \"providerType\": ${providerType.value}, \"result\": false })")
            }
            "NAV_OAUTH" -> {
                // The order here is important, we want to set the type first, so that we know if we should send callback back into the webview

                // the type is a numeric enum, so we convert it here
                data.type?.let { it ->
                    ProviderType.fromValue(it)?.let { providerType = it } ?: kotlin.run {
                        // default to standard if we don't recognise the type
                        providerType = ProviderType.STANDARD
                    }
                }

                when (providerType) {
                    ProviderType.STANDARD, ProviderType.MITID -> { /* default callback is kept */ }
                    else -> {
                        // we should always receive a callback for OAuth logins initiated from members
                        callback = data.callback ?: kotlin.run {
                            AppState.logger.error("For the NAV_OAUTH post message, members aren't populating the callback for us to communicate back on the status", "originalMessageBody: $originalMessageBody")
                            return
                        }
                    }
                }

                // we should always receive a url here for the Identity Provider login page, else the error is communicated back to members
                val urlResponseString = data.url
                val urlResponse = if (urlResponseString != null) Uri.parse(urlResponseString) else null
                urlResponse?.let {
                    // start the oauth login with the url provided
                    val audioSessionInfo = AudioSessionInfo.fromTypeWithUrl(providerType, it, callback, webView)
                    audioSessionInfo.launch()
                } ?: kotlin.run {
                    AppState.logger.error("For the NAV_OAUTH post message, members aren't providing a valid url for the Identity Provider login page", "originalMessageBody: $originalMessageBody")

                    // forward the error back into members
                    webView.evaluateJavascript("$callback({\"message\": \"NAV_OAUTH_COMPLETE\", \"error\": \"unknown\", \"errorDescription\": \"No URL provided\" })")
                }
            }
            else -> {
                // unsupported message
            }
        }
    }

    // NULL IMPLEMENTATIONS:

    override fun onReady() {}

    override fun onPageReset() {}

    override fun onError() {}

    override fun onSuspendedChanged(suspend: Boolean) {}

    override fun onClose2() {}

    override fun onUrlChanged(oldUrl: String, newUrl: String) {
        super.onUrlChanged(oldUrl, newUrl)
    }

    override fun onDataReceived(messageType: NativeEvent, data: ByteArray) {
        super.onDataReceived(messageType, data)
    }

    override fun shouldInterceptUrl(url: String): Boolean {
        val myUrl = url.lowercase(Locale.ROOT)
        if (!myUrl.contains("/step/oauth/login")) {
            return false
        }

        val relay = AudioSessionInfo.createRelay(providerType, "ns_hostprotocollib_protocol.WebkitProtocol.Callback", WeakReference(webView))
        if (relay != null) {
            (relay as OAuthNavigationRelay).onUrlReceived(url)
        }
        return true
    }

    override fun onMessageReceived(messageType: NativeEvent, message: String) {
        super.onMessageReceived(messageType, message)
    }
}
