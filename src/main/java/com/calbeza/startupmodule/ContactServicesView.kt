/*
 * Builds a full-screen contact-support screen with a logo, a drawn icon, a localized message, and
 * email and call buttons that open mailto and tel intents. onCreateChildren configures the
 * children once and registers with DisplayState so the view's size and the logo's offset follow
 * the display metrics. onRemeasure then caps widths and places each child relative to the view's
 * height. onDetachedFromWindow removes that registration. Text comes from LanguageResources, whose
 * context is switched to a locale-specific configuration before any string is read.
 */
package com.calbeza.startupmodule

import android.content.Context
import android.content.res.Configuration
import android.content.Intent
import android.net.Uri
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.geolocationmodule.GeolocationManager
import java.util.Locale
import com.calbeza.sportsbook.AppResources
import theme.Theme

internal class ContactServicesView(
    context: Context
) : ScaledViewGroup(context = context) {
    private val strings = LanguageResources(context)
    private val logo by lazy { PooledBitmapView(context = context) }
    private val icon by lazy { IconView(context = context) }
    private val message by lazy { LabelView(context = context) }
    private val emailServicesButton by lazy { ScaledViewGroup(context = context) }
    private val emailServicesText by lazy { LabelView(context = context) }
    private val callServicesButton by lazy { LayoutHost(context = context) }
    private val callServices by lazy { LabelView(context = context) }

    override fun onCreateChildren() {
        // The configuration is copied so that setting the locale leaves the context's own
        // resources configuration untouched.
        val configuration = Configuration(context.resources.configuration)
        // The language code is looked up from AppState.metrics.languageId, and "en" is used when
        // no code is mapped to that id.
        configuration.setLocale(Locale.forLanguageTag(strings.languageCodes[AppState.metrics.languageId] ?: "en"))
        // This must run before the getString calls below so that they resolve against the
        // localized context.
        strings.context = context.createConfigurationContext(configuration)
        // The callback keeps this view sized to the display and places the logo 50 below the top
        // inset. It is unregistered in onDetachedFromWindow.
        DisplayState.register(this) { metrics ->
            width = metrics.width
            height = metrics.height
            logo.setY(metrics.insetTop + 50f)
        }

        logo.name = "startupmodule/logo_white.png"
        logo.resizeBitmap(25f, 118f)
        addSubview(view = logo)

        addSubview(view = icon)

        // The width at creation time decides the style set: below 375 every label uses the size-13
        // narrow styles. onRemeasure does not revisit this choice.
        val isSmallFormats = width < 375f
        message.textFormat = if (isSmallFormats) messageFormatNarrow else messageFormat
        message.autosizeToTextHeight = true
        message.text = strings.getString(AppResources.Strings.contactServicesMessage)
        addSubview(view = message)

        emailServicesText.textFormat = if (isSmallFormats) emailFormatNarrow else emailFormat
        emailServicesText.autosizeToTextHeight = true
        emailServicesText.text = strings.getString(AppResources.Strings.contactServicesEmailButtonSubtitle)

        emailServicesButton.height = 50f
        emailServicesButton.addSubview(view = emailServicesText)
        addSubview(view = emailServicesButton)
        // ACTION_VIEW with a mailto URI built from GeolocationManager.supportEmail hands the tap
        // to whatever mail handler the device offers.
        emailServicesButton.tapHandler = { _->
            val mailIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:${GeolocationManager.supportEmail}"))
            context.startActivity(mailIntent)
        }

        callServices.autosizeToTextHeight = true
        callServices.percentWidth = ScreenMetrics.fullWidthPercent
        callServices.textFormat = if (isSmallFormats) callFormatNarrow else callFormat
        callServices.text = strings.getString(AppResources.Strings.contactServicesCallButtonSubtitle)

        // The number label is held only as a child of callServicesButton, so nothing else in this
        // class can reach it.
        val callNumber = AutosizeLabel(context = context)
        callNumber.paddingTopValue = 4f
        callNumber.text = GeolocationManager.supportPhone
        callNumber.percentWidth = ScreenMetrics.fullWidthPercent
        callNumber.textFormat = if (isSmallFormats) numberFormatNarrow else numberFormat
        callNumber.autosizeToTextHeight = true

        // The stack places the subtitle above the number. After each layout pass, a new measure is
        // requested so that onRemeasure sees the button's laid-out height.
        callServicesButton.layout = createStackLayout().withAfterLayout { markNeedsMeasure() }
        callServicesButton.addSubview(view = callServices)
        callServicesButton.addSubview(view = callNumber)
        callServicesButton.tapHandler = { _->
            val dialIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tel://${GeolocationManager.supportPhone.replace(" ", "")}"))
            context.startActivity(dialIntent)
        }
        addSubview(view = callServicesButton)
    }

    /**
     * Widths are set first because the centering calls below depend on them.
     */
    override fun onRemeasure() {
        setWidthMax500(message)
        setWidthMax500(emailServicesText)
        setWidthMax500(emailServicesButton)
        setWidthMax500(callServicesButton)

        // Logo
        ScaledViewGroup.alignments.centerHorizontally(this, logo)

        // Icon
        icon.setY(y = ((height / 2) - 50f) - icon.height)
        // The y set just above puts the icon's bottom edge 50 above the vertical middle. For
        // example, a height of 800 and an icon height of 110 give y = 400 - 50 - 110 = 240.
        ScaledViewGroup.alignments.centerHorizontally(this, icon)

        // Body text
        message.setY(y = (height / 2) + 2)
        // The message starts 2 below the middle, which leaves a 52 gap under the icon.
        ScaledViewGroup.alignments.centerHorizontally(this, message)

        // Top button
        emailServicesButton.setY(y = message.getY() + message.height + 20)
        // The button sits 20 below the message's bottom edge, so it moves with the message's
        // autosized height.
        ScaledViewGroup.alignments.centerHorizontally(this, emailServicesButton)

        // Top button centered text
        emailServicesText.setY(y = (emailServicesButton.height - emailServicesText.height) / 2)
        // The text is centered vertically in the 50-high button, so a 22-high label gets y = 14.
        ScaledViewGroup.alignments.centerHorizontally(emailServicesButton, emailServicesText)

        // Bottom button
        callServicesButton.setY(y = height - callServicesButton.height - 50)
        // The button is anchored 50 above the bottom edge. With a height of 800 and a button
        // height of 90, y = 660.
        ScaledViewGroup.alignments.centerHorizontally(this, callServicesButton)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect = rect, fillColor = Theme.backgroundColor())
    }

    override fun onDetachedFromWindow() {
        // This drops the callback registered in onCreateChildren so that DisplayState stops
        // resizing this view after it leaves the window.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * The width is the superview's width minus 40, which leaves a 20 margin on each side, capped
     * at 500. A superview of 360 gives 320, and 600 gives 500.
     */
    private fun setWidthMax500(view: ScaledViewGroup) {
        view.width = ((view.superview?.width ?: 0f) - 40f).let { computed ->
            if (computed > 500f) 500f else computed
        }
    }

    // classes
    companion object {
        /**
         * The styles are built lazily once and shared by every instance. Each narrow variant
         * differs only in its smaller size, plus the smaller fifth argument for the call styles.
         */
        val messageFormat: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(18f), Theme.textPrimary(), Gravity.center, TextOverflow.byWordWrapping)
        }
        val messageFormatNarrow: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(13f), Theme.textPrimary(), Gravity.center, TextOverflow.byWordWrapping)
        }
        val emailFormat: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(18f), Theme.textSecondary(), Gravity.center, TextOverflow.byWordWrapping)
        }
        val emailFormatNarrow: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(13f), Theme.textSecondary(), Gravity.center, TextOverflow.byWordWrapping)
        }
        val callFormat: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(20f), Theme.textAccent(), Gravity.center, TextOverflow.byWordWrapping, 10f)
        }
        val callFormatNarrow: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(13f), Theme.textAccent(), Gravity.center, TextOverflow.byWordWrapping, 5f)
        }
        val numberFormat: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(18f), Theme.textHighlight(), Gravity.center)
        }
        val numberFormatNarrow: TextStyle2 by lazy {
            TextStyle2(TextStyle.getNormal(13f), Theme.textHighlight(), Gravity.center)
        }
    }

    /**
     * Draws a 110 circle with a diagonal stroke and centers a 40 badge child, so the badge sits at
     * 55 - 20 = 35 on both axes.
     */
    class IconView(context: Context) : ScaledViewGroup(context) {
        val badge = BadgeView(context = context)
        /**
         * The line's endpoints are in the icon's own coordinates and are drawn on every draw pass.
         */
        val dots = arrayOf(
            Point2(x = 42f, y = 69f),
            Point2(x = 67.5f, y = 43.5f)
        )

        override fun onCreateChildren() {
            width = 110f
            height = 110f
            addSubview(view = badge)
        }

        override fun onRemeasure() {
            badge.setX(x = (width / 2) - 20)
            badge.setY(y = (height / 2) - 20)
        }

        override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
            graphics.fillOval(rect = rect, color = Theme.iconBackground())
            graphics.drawLine(strokeColor = Theme.iconForeground(), width = 4.5f, from = dots[0], to = dots[1])
        }

        /**
         * The badge is a 40-square child drawn as a filled circle with a 4.5 border in the icon's
         * foreground color.
         */
        class BadgeView(context: Context) : ScaledViewGroup(context) {
            override fun onCreateChildren() {
                width = 40f
                height = 40f
            }

            override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
                graphics.drawCircleBordered(rect = rect, fillColor = Theme.badgeFill(), borderColor = Theme.iconForeground(), borderWidth = 4.5f)
            }
        }
    }
}
