/*
 * Shows a full-screen update prompt with a logo, a message, a primary button that sends the user
 * to an update source and a secondary button that opens a website in the browser. onCreateChildren
 * sizes the screen to the display, adds a transparent logo, logs that the screen was shown, wires
 * both buttons and fades the logo, message and buttons in together, while onRemeasure places the
 * logo, footer and primary button. Where the update button leads depends on whether the app came
 * from the Play Store. Each button tap is logged through the companion's logAction.
 */
package com.calbeza.startupmodule

import theme.Theme
import com.calbeza.gen6.ui.tweenLambdas
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.sportsbook.App
import com.calbeza.sportsbook.AppResources

/**
 * url only matters for installs outside the Play Store: null means the default download link is
 * built, and an empty string makes the update button open nothing.
 */
class ForceUpdateScreen(context: Context, val url: String? = null) : SetupPage(context) {

    private val logo = PooledBitmapView(context)
    override val message = LabelView(context)
    override val primaryButtonText = LabelView(context)
    override val primaryButton = ScaledViewGroup(context)
    override val secondaryButtonText = LabelView(context)
    override val secondaryButton = ScaledViewGroup(context)
    private val footer = SplashLogo(context)

    override fun updateTexts() {
        message.text = localText.getString(AppResources.Strings.forceUpdateMessage)
        primaryButtonText.text = localText.getString(AppResources.Strings.forceUpdateButton)
        secondaryButtonText.text = localText.getString(AppResources.Strings.openInBrowserButton)
        super.updateTexts()
    }

    override fun onCreateChildren() {
        DisplayState.register(this) { metrics ->
            width = metrics.width
            height = metrics.height
        }
        logo.apply {
            name = "startupmodule/logo_white.png"
            // The logo starts fully transparent so that startAnimation can fade it in together
            // with the message and buttons.
            setAlpha(0.0f)
            this@ForceUpdateScreen.addChild(this)
        }
        AppEventLogger.instance.logEvent("force_update_shown", null)
        super.onCreateChildren()
        primaryButton.tapHandler = this::onUpdateClicked
        secondaryButton.tapHandler = { _ -> openLastDomainInBrowser() }
        startAnimation()
    }

    override fun onRemeasure() {
        super.onRemeasure()
        logo.resizeBitmap(25f, 118f).also {
            // The callback sets the logo's Y to the top inset plus 50, so the logo stays below the
            // inset area for each metrics value it receives.
            DisplayState.register { metrics ->
                logo.setY(metrics.insetTop + 50)
            }
            ScaledViewGroup.alignments.centerHorizontally(this, logo)
        }
        footer.apply {
            // The footer's bottom edge sits 50 above the screen's vertical midpoint, e.g. screen
            // height 800 and footer height 60 give Y = 400 - 50 - 60 = 290.
            setY(((this@ForceUpdateScreen.height / 2) - 50 - footer.height).toFloat())
            ScaledViewGroup.alignments.centerHorizontally(this@ForceUpdateScreen, this)
        }
        message.performValidation()
        ScaledViewGroup.alignments.placeBelow(message, primaryButton, 20f)
    }


    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())

    }

    override fun createViews() {
        addChild(footer)
    }

    private fun onUpdateClicked(event: TapEvent) {
        // Store installs first try the market: URI and fall back to the https listing only when no
        // activity can handle that URI, for example when no store app is present.
        if (App.isInstalledFromPlayStore()) {
            try {
                logAction("update_clicked", "playstore")
                ContextCompat.startActivity(
                    context,
                    Intent(
                        Intent.ACTION_VIEW,
                        "market://details?id=com.example.casinoapp".toUri()
                    ),
                    null
                )
            } catch (ex: ActivityNotFoundException) {
                ContextCompat.startActivity(
                    context,
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=com.example.casinoapp".toUri()
                    ),
                    null
                )
            }
        } else {
            logAction("update_clicked", "download_page")
            val downloadLinkUrl = url
            // An empty explicit url still logs the tap but opens nothing.
            if (downloadLinkUrl != null) {
                // Use the explicitly provided URL
                if (downloadLinkUrl.isNotEmpty()) {
                    openUrl(downloadLinkUrl)
                }
            } else {
                // Default behavior: redirect to the download page
                val baseUrl = AppState.apiBaseUrl
                val country = AppState.metrics.countryCode
                // The l parameter is always this fixed lowercased string, not the device language.
                val lang = "casinoUs".lowercase()
                openUrl("$baseUrl/appconfigapi/gen6/android/downloadlink?cc=$country&l=$lang")
            }
        }
    }

    private fun openLastDomainInBrowser() {
        // The stored last domain is used when present, otherwise a fixed site, so the browser
        // button always has something to open.
        val domain = if (PreferenceStore.getString(PreferenceKey.LAST_DOMAIN) != null) {
            PreferenceStore.getString(PreferenceKey.LAST_DOMAIN)
        } else {
            "https://www.sportsbook.example/"
        }
        if (domain != null) {
            logAction("open_in_browser")
            openUrl(domain)
        }
    }

    private fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            // Resolving a bare https URI finds the activity that handles ordinary web links, and
            // pinning the real intent to it opens the target URL in that activity instead of
            // letting another app claim the link.
            val browserIntent = Intent(Intent.ACTION_VIEW, "https://".toUri())

            // Send the link straight to the activity that handles plain https links
            val info = browserIntent.resolveActivity(context.packageManager)
            // If no activity resolves, info is null and the resulting exception is caught below.
            intent.component = ComponentName(info.packageName, info.className)

            context.startActivity(intent)
        } catch (exception: Exception) {
            // A launch failure is only logged, with the URL, message and cause, and the screen
            // stays as it is.
            AppState.logger.error(
                "Failed to launch browser from force update screen",
                mapOf(
                    "URL: " to url,
                    "Error: " to exception.message.toString(),
                    "Cause: " to exception.cause.toString()
                )
            )
        }
    }

    private fun startAnimation() {
        // All four views share one alpha from 0 to 1; the footer is not faded.
        tweenLambdas(
            { alpha ->
                logo.setAlpha(alpha)
                primaryButton.setAlpha(alpha)
                message.setAlpha(alpha)
                secondaryButton.setAlpha(alpha)
            },
            { 0.0f },
            { 1.0f },
            0.2f
        )
    }

    companion object {
        /**
         * The bundle always carries action, and update_target only when one is passed, e.g.
         * logAction("open_in_browser") sends just the action.
         */
        private fun logAction(action: String, updateTarget: String? = null) {
            val bundle = Bundle()
            bundle.putString("action", action)
            if (updateTarget != null) {
                bundle.putString("update_target", updateTarget)
            }
            AppEventLogger.instance.logEvent("force_update_action", bundle)
        }
    }

}
