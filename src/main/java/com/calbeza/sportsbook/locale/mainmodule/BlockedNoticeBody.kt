/*
 * Builds the content of a blocked-software notice: a title and a body label bound to localized
 * strings whose keys come from translationKey, plus an OK button. BlockedNoticeView copies
 * translationKey and softwareBlockedInfo into this object before adding it. They must be set
 * before onCreateChildren runs, because the key strings are built there. Tapping OK makes
 * OkPopupView call onAction, which removes the enclosing BlockedNoticeView through PopupManager.
 */
package com.calbeza.sportsbook.locale.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.createCenteredLayout
import theme.Theme

internal class BlockedNoticeBody(context: Context) : LayoutHost(context) , ActionListener {

    /**
     * Text substituted into the body's "{0}" placeholder; when null, the localized body is shown
     * unchanged.
     */
    var softwareBlockedInfo: String? = null
    /**
     * Numeric prefix of the localization keys; with 7 the keys become "7_title" and "7_body".
     */
    var translationKey: Int = 0

    private val title: StyledLabel = StyledLabel(context, 0)
    private val body: StyledLabel = StyledLabel(context, 0)
    private val okPopup: OkPopupView = OkPopupView(context)
    private val container: LayoutHost = LayoutHost(context)

    override fun onCreateChildren() {
        width = 325f
        // Routes the OK button's tap to onAction below.
        okPopup.listener = this

        // Stacks the title container, the body and the OK button vertically, with centerInParent
        // attached to run after layout.
        layout = createStackLayout(
            verticalGap = 15f,
            topMargin = 25f,
            bottomMargin = 10f,
            verticalMargin = 10f
        ).withAfterLayoutOnce { centerInParent() }

        container.layout = createCenteredLayout(verticalGap = 15f)

        container.percentWidth = ScreenMetrics.fullWidthPercent
        // Fixed at 150 high whatever the title's length.
        container.height = 150f

        title.apply {
            width = 285f
            autosizeToTextHeight = true

            bindKey("${translationKey}_title", ModuleName.GeoServicesModule)
            textFormat = titleFormat
        }

        body.apply {
            width = 285f
            autosizeToTextHeight = true

            // Substitute the blocked software info into the "{0}" placeholder, if known.
            bindLocalized("${translationKey}_body", ModuleName.GeoServicesModule) {
                // The elvis return hands back the raw text when softwareBlockedInfo is null;
                // otherwise "Close {0}" with "abc" becomes "Close abc".
                it.replace("{0}", softwareBlockedInfo ?: return@bindLocalized it)
            }
            textFormat = bodyFormat

            // With the 325-wide notice and the 285-wide body, an x of 20 leaves 20 on each side
            // (325 − 285 = 40).
            x = 20f
        }

        // The title sits inside the centred container rather than directly in the stack.
        container.addChild(title)

        addChild(container)
        addChild(body)
        addChild(okPopup)

    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.popupBackgroundColor(), 2f)
    }

    override fun onAction() {
        // Removes the whole popup, not just this body; if the parent is not a BlockedNoticeView,
        // nothing happens.
        PopupManager.removePopup((parent as? BlockedNoticeView) ?: return)
    }

    companion object Styles {

        /**
         * Lazy, so the Theme colour is read on first use and the style is then shared by every
         * instance.
         */
        val titleFormat by lazy {
            TextStyle2(
                font = TextStyle.getNormal(14f),
                color = Theme.titleTextColor(),
                alignment = Gravity.center,
                lineBreakMode = TextOverflow.byWordWrapping
            )
        }

        val bodyFormat by lazy {
            TextStyle2(
                font = TextStyle.getNormal(12f),
                color = Theme.bodyTextColor(),
                alignment = Gravity.center,
                lineBreakMode = TextOverflow.byWordWrapping,
                lineSpacing = 3f
            )
        }

        private fun BlockedNoticeBody.centerInParent() {
            // Returns without centring when the parent is not a ScaledViewGroup.
            val scaledViewGroup = ((parent as? ScaledViewGroup) ?: return)

            ScaledViewGroup.alignments.center(scaledViewGroup, this)
        }

    }

}
