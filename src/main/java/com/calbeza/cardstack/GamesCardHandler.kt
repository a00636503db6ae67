/*
 * Turns JSON messages posted by a games web page inside a card into native actions. postMessage
 * decodes each message with Gson into GamesCardPayload and dispatches on its message field to
 * private handlers that navigate, close the card, toggle reload, share a screenshot, answer
 * geolocation requests, open a notifications popup, record session changes or switch games. The
 * card, its context and its web view are captured at construction and shared by every handler. A
 * screenshot share goes from a captured bitmap to a PNG in the external cache, then to a
 * FileProvider URI and a chooser whose pick is broadcast to BetShareReceiver for analytics.
 */
package com.calbeza.cardstack

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.MessagePoster
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.util.Analytics
import com.calbeza.gen6.util.AnalyticsKey
import com.google.gson.Gson
import app.config.RemoteConfigKey
import app.config.RemoteConfigManager
import java.io.ByteArrayOutputStream
import java.io.File

class GamesCardHandler(card: CardStackItem): MessagePoster {

    /**
     * Nullable although the constructor argument is not, so every handler reaches the card through
     * safe calls.
     */
    private var card: CardStackItem? = card
    private var context: Context = card.cardContext
    /**
     * Snapshot taken at construction; most handlers read card?.webView afresh instead, but
     * shareScreen and popupCallback use this field.
     */
    private var webView: BaseWebView? = card.webView


    /**
     * Unlocks navigation before asking the delegate to close the card; if the delegate reference
     * is empty, only the unlock happens.
     */
    private fun releaseCard() {
        val card = this.card
        if (card != null) {
            card.lockNavigation = false
            card.delegate?.get()?.closeCard(card)
        }
    }

    private fun shareScreen(decodedResult: GamesCardPayload) {
        // Payload coordinates are converted to floats to describe the web view region to capture.
        val rect = ScaledRect(
            x = decodedResult.x.toFloat(),
            y = decodedResult.y.toFloat(),
            width = decodedResult.w.toFloat(),
            height = decodedResult.h.toFloat(),
        )
        webView?.captureBitmap(rect) {
            shareImage(this,  decodedResult, it)
        }
    }

    /**
     * A null bitmap skips compression, so the written file is empty.
     */
    private fun shareImage(
        handler: GamesCardHandler,
        payload: GamesCardPayload,
        bitmap: Bitmap?
    ) {
        val share = Intent(Intent.ACTION_SEND)
            .setType("image/png")

        // Lets the receiving app read the content URI set below.
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        try {
            val file = File(
                handler.context.externalCacheDir,
                "share_image_" + System.currentTimeMillis() + ".png"
            )
            file.createNewFile()
            val out = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            file.writeBytes(out.toByteArray())

            // getUriForFile throws if the authority or file location is not configured for the
            // provider, which lands in the catch below.
            val uri = FileProvider.getUriForFile(handler.context, "com.calbeza.bet365CasinoApp.play.NewJersey.fileprovider", file)

            share.putExtra(Intent.EXTRA_TEXT, payload.text)

            // ClipData carries the URI so that the read grant applies to it as well as to
            // EXTRA_STREAM.
            share.clipData = ClipData.newRawUri(null, uri)
            share.putExtra(Intent.EXTRA_STREAM, uri)

            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares; the
            // system fills in the chosen component, which needs it to be mutable.
            val broadcastIntent = PendingIntent.getBroadcast(
                handler.context,
                1,
                Intent(handler.context, BetShareReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            // Passing the IntentSender makes the chooser report the selected app to
            // BetShareReceiver.
            val shareIntent = Intent.createChooser(
                share,
                null,
                broadcastIntent.intentSender
            )

            handler.context.startActivity(shareIntent)
        } catch (e: Exception) {
            AppState.logger.error("Error when creating share intent", mapOf("Error: " to "$e"))
        }
    }

    /**
     * A missing session keeps the stored session id; the replay flag is set on both the card and
     * the shared metrics in every case.
     */
    private fun handleSessionStateChanged(decodedResult: GamesCardPayload) {
        decodedResult.session?.let { decodedSession ->
            CookieStore.instance.sessionId = decodedSession
        }
        card?.replayInProgress = true
        AppState.metrics.sessionState.replayInProgress = true
    }

    /**
     * Getter with side effects: when the delegate already has an index and a web view exists, it
     * posts the response right away and returns true.
     */
    private val hasGeolocation: Boolean get() {

        val rawPapiID = card?.mainModuleDelegate?.getIndex() ?: return false

        val text = "window.postMessage(JSON.stringify({ message: \"Sports_Geolocation_Response\", status: ${rawPapiID}}), \"*\")"

        card?.webView?.let {
            it.evaluateJavascript(text)
           return true
        }
        return false
    }

    /**
     * Otherwise a listener is registered, and each later status it reports is posted to the page.
     */
    private fun handleGeolocationRequest() {
        if (hasGeolocation) return
        card?.mainModuleDelegate?.addCardStateListener { sendGeolocationResponse(this, it) }
    }
    private fun sendGeolocationResponse(handler: GamesCardHandler, status: Int) {
        handler.card?.webView?.let {
            val text = "window.postMessage(JSON.stringify({ message: \"Sports_Geolocation_Response\", status: $status}), \"*\")"
            it.evaluateJavascript(text)
        }
    }

    private fun showNotificationsPopup(decodedResult: GamesCardPayload) {
        val notificationSequence = decodedResult.notificationSequence
        if (notificationSequence == null) return
        // The notification sequence and product id are appended as query parameters to the members
        // notifications URL.
        val slug =
            "${UrlUtils.buildHost("www", "members")}/members/services/notifications/process/?em=1&NotificationSequence=${notificationSequence}&prdid=${AppState.metrics.productId}"
        val componentPayload =
            card?.userNotificationPopupDelegate?.openPopup(slug, ::popupCallback)

        componentPayload?.let { PopupManager.addPopupWithDarkwash(it) }
    }

    private fun handleNavigation(decodedResult: GamesCardPayload) {
        // returnUrl and url are independent, so a payload carrying both triggers two navigations.
        decodedResult.returnUrl?.let { returnUrl ->
            card?.webView?.navigateURL(returnUrl)
        }
        decodedResult.url?.let { capturedUrl ->
            var url = capturedUrl
            // Example: "…?platform={GamingEmbeddedSportsPlatformID}" with platformId "7" becomes
            // "…?platform=7"; the placeholder is left alone unless it follows "platform=".
            if (url.contains("platform={GamingEmbeddedSportsPlatformID}")) {
                url = url.replace("{GamingEmbeddedSportsPlatformID}", AppState.metrics.platformId)
            }
            // Exit URLs load inside this card's web view, and all other URLs go to app-level
            // navigation through a block registered with DisplayState.
            if (url.contains("/Exit/")) {
                card?.webView?.navigateURL(url)
            }
            else DisplayState.register { NavigationManager.navigate(url) }
            }
    }

    private fun handleSwitchGame(gamingPayload: GamesCardPayload) {
        // Gated by remote config, so the message is ignored unless the flag is true.
        if (!isGamingSwitchGameEnabled()) return
        val url = gamingPayload.url
        if (url.isNullOrEmpty()) {
            AppState.logger.error(
                "Gaming_SwitchGame received with empty or missing URL",
                mapOf("payload" to gamingPayload.toString())
            )
            return
        }

        val webView = card?.webView
        if (webView != null) {
            // Fires pagehide so the current game page can react before it is replaced.
            webView.evaluateJavascript("window.dispatchEvent(new Event(\"pagehide\"));")
            webView.navigateURL(url)
        }
    }

    fun isGamingSwitchGameEnabled(): Boolean {
        val raw = RemoteConfigManager.instance.getValue(RemoteConfigKey.ANDROID_GAMING_SWITCH_GAME_ENABLED, Boolean::class)
        // A null config value counts as disabled.
        return (raw as Boolean?) ?: false
    }

    /**
     * Reloads the card's own URL once the notifications popup calls back.
     */
    fun popupCallback() {
        val url = card?.url
        if (url != null) {
            webView?.navigateURL(url)
        }
    }

    override fun postMessage(message: String) {
        // Empty messages, payloads that fail to decode and unknown message values are all dropped
        // without any action.
        if (message.isNotEmpty()) {
            var decodedResult: GamesCardPayload? = null
            try {
                decodedResult = Gson().fromJson(message, GamesCardPayload::class.java)
            } catch (e: Exception) {
                AppState.logger.error("Failed to decode GamingPayload", mapOf("Error: " to (e.message ?: "")))
            }
            if (decodedResult == null) return

            when (decodedResult.message) {
                "NAV" -> handleNavigation(decodedResult)
                "CLOSE" -> releaseCard()
                "Gaming_UnlockReload" -> { card?.reloadEnabled = true }
                "Gaming_LockReload" -> { card?.reloadEnabled = false }
                "Gaming_ShareScreen" -> { shareScreen(decodedResult) }
                "Gaming_Geolocation_Request" -> {
                    handleGeolocationRequest()
                }
                "NAV_MEMBERS_NOTIFICATIONS" -> { showNotificationsPopup(decodedResult) }
                "Gaming_Search" -> {
                    card?.resetCardState()
                }
                "Gaming_SessionStateChanged" -> {
                    handleSessionStateChanged(decodedResult)
                }
                "Gaming_SwitchGame" -> { handleSwitchGame(decodedResult) }
            }
        }
    }

    class BetShareReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The chooser puts the picked app under the standard chosen-component extra.
            val clickedComponent = intent?.getParcelableExtra<ComponentName?>("android.intent.extra.CHOSEN_COMPONENT")

            if (clickedComponent != null)
                // Dots are stripped from the package name, so "com.example.app" is logged as
                // "comexampleapp".
                Analytics.logEvent(AnalyticsKey.BetShare, """{"${AnalyticsKey.BetShareDestination.key}": "${clickedComponent.packageName.replace(".", "")}"}""")
        }
    }
}
