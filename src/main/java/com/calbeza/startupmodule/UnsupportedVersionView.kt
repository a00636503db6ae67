/*
 * Shows a full-screen page stating that the device's Android version is not supported, with a
 * single button that opens a web link. Each DisplayState update resizes the page to the current
 * layout, and onRemeasure pins it at the origin and places the graphic above the middle. The
 * message text takes the device's SDK level in place of its {0} placeholder.
 */
package com.calbeza.startupmodule

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LabelView
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.sportsbook.AppResources
import theme.Theme

@SuppressLint("ViewConstructor")
class UnsupportedVersionView(context: Context) : SetupPage(context) {

    override val message = LabelView(context)
    override val primaryButtonText = LabelView(context)
    override val primaryButton = ScaledViewGroup(context)
    override val secondaryButtonText = LabelView(context)
    override val secondaryButton = ScaledViewGroup(context)

    private var graphic = NetworkSetupItem(context)

    override fun createViews() {

        addChild(graphic)
    }

    override fun onCreateChildren() {

        // Registered before the base children are created, so each later layout update resizes the
        // page to the full layout width and height.
        DisplayState.register(this) { resizeToLayout(it) }
        super.onCreateChildren()

        message.text = localText.getString(AppResources.Strings.UNSUPPORTED_VERSION_DESCRIPTION)
            .replace("{0}", Build.VERSION.SDK_INT.toString())
        message.alpha = 1f

        primaryButtonText.text = localText.getString(AppResources.Strings.UNSUPPORTED_VERSION_BUTTON)
        primaryButton.alpha = 1f
        primaryButton.tapHandler = ::openDomainLink

    }

    override fun onRemeasure() {
        // Puts the graphic's bottom edge 50 above the vertical middle and centers it horizontally.
        graphic.y = (this.height / 2) - 50 - graphic.height
        ScaledViewGroup.alignments.centerVertically(this, graphic)

        // The page is pinned to the origin before the base class lays out its children.
        y = 0f
        x = 0f

        super.onRemeasure()

    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    private fun resizeToLayout(it: LayoutMetrics) {

        width = it.width
        height = it.height
    }

    private fun openDomainLink(e: TapEvent) {

        val i = Intent(Intent.ACTION_VIEW)

        i.data = Uri.parse(
            PreferenceStore.getString(PreferenceKey.LAST_DOMAIN) ?: "https://www.sportsbook.example"
        )

        context.startActivity(i)
    }

}
