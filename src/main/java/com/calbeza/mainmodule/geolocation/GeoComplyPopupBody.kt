/*
 * Builds the rounded card shown inside the geolocation popup. The card stacks three children: a
 * title label wrapped in a fixed-height container, a body label and an OK button, and it is
 * centred in its parent once layout is done. Both labels pass title and body to bindKey with the
 * GeoComplyModule, so they are used as keys. Tapping OK reaches onOkPressed through the OkCallback
 * this class hands to the button, and that removes the enclosing GeoComplyPopupView through
 * PopupManager.
 */
package com.calbeza.mainmodule.geolocation

import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.createVerticalLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.ModuleName
import theme.Theme

class GeoComplyPopupBody(context: Context, val title: String, val body: String) : LayoutHost(context), OkCallback {

    private var titleLabel = StyledLabel(context, 0)
    private var bodyLabel = StyledLabel(context, 0)
    private var okButton = OkButtonView(context)
    private var container = LayoutHost(context)

    /**
     * Both styles are built once when the class is first initialised, so the Theme colours are
     * read at that point and shared by every instance.
     */
    companion object {
        val titleStyle: TextStyle2 =
            TextStyle2(
                TextStyle.getNormal(14f),
                Theme.titleTextColor(),
                Gravity.center,
                TextOverflow.byWordWrapping
            )
        val bodyStyle: TextStyle2 =
            TextStyle2(
                TextStyle.getNormal(12f),
                Theme.bodyTextColor(),
                Gravity.center,
                TextOverflow.byWordWrapping,
                3f
            )
    }

    override fun onCreateChildren() {
        // The card is 325 wide and the labels are 285 wide, which leaves 20 on each side;
        // applyLayout uses that same 20 for bodyLabel.x.
        this.width = 325f

        // Until this runs, OkButtonView's callback is null and its tapHandler drops taps.
        okButton.callback = this

        // Centring runs in the after-layout hook, once the body's own size is known. It is skipped
        // when the parent is not a ScaledViewGroup.
        layout = createStackLayout(15f, 25f, 10f, 10f).withAfterLayoutOnce {
            // Once laid out, align the body within its parent view
            (superview as? ScaledViewGroup)?.let { parent ->
                ScaledViewGroup.alignments.center(parent, this@GeoComplyPopupBody)
            }
        }

        // The container holds only the title, spans the full width and has a fixed height of 150,
        // while the title inside autosizes to its wrapped text.
        container.layout = createVerticalLayout(horizontalGap = 15f)
        container.percentWidth = ScreenMetrics.fullWidthPercent
        container.height = 150f

        titleLabel.width = 285f
        titleLabel.autosizeToTextHeight = true
        titleLabel.bindKey(title, ModuleName.GeoComplyModule)
        titleLabel.textFormat =
            titleStyle

        bodyLabel.width = 285f
        bodyLabel.autosizeToTextHeight = true
        bodyLabel.bindKey(body, ModuleName.GeoComplyModule)
        bodyLabel.textFormat =
            bodyStyle

        container.addChild(titleLabel)
        addChild(container)

        // The stack layout receives its children in this order: the title container, then the
        // body, then the button.
        addChild(bodyLabel)

        addChild(okButton)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.popupBackgroundColor(), 2f)
    }

    override fun applyLayout() {
        // This is reset before every super.applyLayout pass: 20 = (325 - 285) / 2 centres the
        // 285-wide body label in the 325-wide card.
        bodyLabel.x = 20f

        super.applyLayout()
    }

    override fun onOkPressed() {
        (superview as? GeoComplyPopupView)?.let { popup ->
            PopupManager.removePopup(popup)
        }
    }
}
