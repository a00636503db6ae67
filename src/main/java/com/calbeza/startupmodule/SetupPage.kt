/*
 * Base for full-screen setup pages built from a message label, a primary button and a secondary
 * button; subclasses supply these views, add their own in createViews and set their texts in
 * updateTexts. onCreateChildren first points localText at a context set to the brand language. It
 * then registers with DisplayState so the text styles follow the display width, and adds the
 * children in a fixed order, each starting at alpha 0. onRemeasure sizes the parts and places them
 * around the page's middle and bottom, and onDetachedFromWindow drops the DisplayState
 * registration.
 */
package com.calbeza.startupmodule

import android.content.Context
import android.content.res.Configuration

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScaledViewGroup

import java.util.Locale

abstract class SetupPage(context: Context) : ScaledViewGroup(context) {

    abstract val message: LabelView
    abstract val primaryButton: ScaledViewGroup
    abstract val secondaryButton: ScaledViewGroup

    abstract val primaryButtonText: LabelView
    abstract val secondaryButtonText: LabelView
    abstract fun createViews()

    /**
     * Sets the page's texts once the strings are read in the brand language; pages that set their
     * texts elsewhere leave it empty.
     */
    open fun updateTexts() {}

    /**
     * Its context is replaced in onCreateChildren, so strings read before that step come in the
     * device language rather than the brand language.
     */
    val localText = LanguageResources(context)

    /**
     * Stays null until StartupScreen assigns it in showNextSetupItem.
     */
    var delegate: SetupDelegate? = null

    /**
     * On each layout update the page is resized to the display metrics and its text styles are
     * chosen again.
     */
    override fun onLayoutUpdate() {
        DisplayState.register { metrics -> resizeAndUpdateTextFormats(this, metrics) }
    }

    override fun onCreateChildren() {
        // Strings are read through a context with the brand language; the shared configuration
        // is left as it is.
        localText.context = context.createConfigurationContext(Configuration(context.resources.configuration).apply {
            // Ids missing from languageCodes fall back to English: id "3" gives "es", while an id
            // absent from the map, such as "11", gives "en".
            val code = localText.languageCodes[AppState.metrics.brandLanguageId] ?: "en"
            setLocale(Locale.forLanguageTag(code))
        })

        // Keyed by this page so that onDetachedFromWindow can unregister it; styles are picked
        // from the display width.
        DisplayState.register(this) { metrics -> updateTextFormats(this, metrics) }

        message.alpha = 0f
        addChild(message)
        // Runs after message is added and before the buttons, so subclass views fall between them
        // in the order children are added.
        createViews()
        // Both buttons start at alpha 0, like message, and stay invisible until something raises
        // their alpha.
        primaryButton.alpha = 0f
        addChild(primaryButton)
        primaryButton.addChild(primaryButtonText)

        secondaryButton.alpha = 0f
        addChild(secondaryButton)
        secondaryButton.addChild(secondaryButtonText)
        // Called last, when every label exists and localText already reads strings in the brand
        // language.
        updateTexts()
    }

    override fun onRemeasure() {
        val margin = 40f
        // Content width is capped at 500
        val buttonWidth = 500f.takeIf { width - margin > it } ?: (width - margin)
        val buttonHeight = 50f
        val spacing = 20f

        message.apply {
            height = 120f
            width = buttonWidth
            autosizeToTextHeight = true
        }

        primaryButton.apply {
            height = buttonHeight
            width = buttonWidth
        }
        primaryButtonText.apply {
            autosizeToTextHeight = true
            autosizeToTextWidth = true
        }

        secondaryButton.apply {
            height = buttonHeight
            width = buttonWidth
        }
        secondaryButtonText.apply {
            autosizeToTextHeight = true
            autosizeToTextWidth = true
        }

        message.apply {
            // Starts the message just below the page's vertical middle (y = 402 on an 800-high
            // page) before the alignment helpers run.
            y = this@SetupPage.height / 2f + 2f
            alignments.centerVertically(this@SetupPage, this)
            alignments.placeBelow(this, primaryButton, spacing)
        }

        primaryButton.apply {
            alignments.centerVertically(this@SetupPage, this)
            primaryButtonText.apply {
                // Centers the label vertically inside the button: a 50-high button with 20-high
                // text gives y = 15.
                val offset = (primaryButton.height - textStyle.height) / 2f
                y = offset
                alignments.centerVertically(primaryButton, this)
            }
        }

        secondaryButton.apply {
            // Leaves one button height of space below the button: on an 800-high page, y = 800 -
            // 50 - 50 = 700.
            y = this@SetupPage.height - buttonHeight - height
            // Centers the button horizontally: a 400-wide page with a 360-wide button gives x =
            // 20.
            x = (this@SetupPage.width - width) / 2f
            secondaryButtonText.apply {
                val offset = (secondaryButton.height - textStyle.height) / 2f
                y = offset
                alignments.centerVertically(secondaryButton, this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before calling super so that the callback keyed to this page is dropped
        // before the view detaches.
        DisplayState.unregister(this)
        super.onDetachedFromWindow()
    }

    companion object {
        private fun updateTextFormats(target: SetupPage, metrics: LayoutMetrics) {
            // Only widths strictly below 360 pick the small styles: 320 gives subheading,
            // bodySmall and buttonSmall, while exactly 360 keeps heading, body and button.
            val isSmall = metrics.width < 360f
            target.message.textFormat = if (isSmall) subheadingStyle else headingStyle
            target.primaryButtonText.textFormat = if (isSmall) bodySmallStyle else bodyStyle
            target.secondaryButtonText.textFormat = if (isSmall) buttonSmallStyle else buttonStyle
        }

        private fun resizeAndUpdateTextFormats(target: SetupPage, metrics: LayoutMetrics) {
            // Unlike updateTextFormats, this also resizes the page to the full display before
            // choosing styles.
            target.width = metrics.width
            target.height = metrics.height

            val isSmall = metrics.width < 360f
            target.message.textFormat = if (isSmall) subheadingStyle else headingStyle
            target.primaryButtonText.textFormat = if (isSmall) bodySmallStyle else bodyStyle
            target.secondaryButtonText.textFormat = if (isSmall) buttonSmallStyle else buttonStyle
        }
    }
}
