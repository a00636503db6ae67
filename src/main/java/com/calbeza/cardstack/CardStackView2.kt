package com.calbeza.cardstack

import com.calbeza.gen6.ui.after
import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.SubscriptionFlags
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayout
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor
import theme.Theme

/**
 * Popup that renders a stem as a stack of cards: a title view for each top-level child, followed
 * by views for that child's own children, all added directly to this view.
 */
class CardStackView2(context: Context) : LayoutHost(context), PopupComponent, StemTapListener, StemCallback {

    var stem: Stem? = null

    /** Layout margin; nested cards are narrowed by twice this value. */
    var verticalMargin: Float = 0f

    /** Nested cards whose width follows width and verticalMargin. */
    private val nestedCards = mutableListOf<ScaledViewGroup>()

    /** Views created for the top-level stems, keyed by their type attribute. */
    private val rootFactories: Map<String, KClass<*>> = mapOf(
        "1" to CardTitleView::class
    )

    /** Views created for the stems nested in a top-level stem, keyed by their type attribute. */
    private val childFactories: Map<String, KClass<*>> = mapOf(
        "1" to StemTextCard::class,
        "2" to StemDetailView::class,
        "3" to CardBalanceView::class,
        "4" to StemCardView::class,
        "5" to LinkCard::class
    )

    override val transitionType: PopupManager.PopupPosition get() { return PopupManager.PopupPosition.None }
    override fun onShown() {}
    override fun onDismissed() {}

    override fun onTap() {
        // Both exits store NO_GRACE_PERIOD, dismiss the popup and stop size observation, so the
        // observer from onCreateChildren does not outlive the popup.
        AppState.dataProcessor.unsubscribe("#IGP#", SubscriptionFlags.NO_GRACE_PERIOD)
        PopupManager.removePopup(this)
        DisplayState.unregister(this)
    }

    override fun onStemTapped(stem: Stem) {
        // A stem without a pageLink is ignored and the popup stays open.
        val link = stem.data.getString(AttributeKey.pathKey()) ?: return
        AppState.dataProcessor.unsubscribe("#IGP#", SubscriptionFlags.NO_GRACE_PERIOD)
        PopupManager.removePopup(this)
        DisplayState.unregister(this)
        // Navigation runs 0.3 s after the dismiss is requested.
        after(0.3f) {
            NavigationManager.navigate(UrlUtils.buildHost("www", "members") + link)
        }
    }

    override fun onCreateChildren() {
        val stem = stem ?: return
        // Re-applied on each reported size: above 950 wide, the stack is 435 wide with 22 padding;
        // otherwise it is 310 wide with 11 padding.
        DisplayState.register(this) { size ->
            // Wide screens get a wider stack with larger padding
            if (size.width > 950f) {
                verticalMargin = 22f
                layout = createStackLayout(topMargin = 22f, verticalMargin = 22f, bottomMargin = 11f).withAfterLayout {
                    // Relayout is only requested when the parent is a ScaledViewGroup.
                    val parent = superview as? ScaledViewGroup ?: return@withAfterLayout
                    parent.markNeedsLayout()
                }
                width = 435f
            } else {
                verticalMargin = 11f
                layout = createStackLayout(topMargin = 22f, verticalMargin = 11f, bottomMargin = 11f).withAfterLayout {
                    val parent = superview as? ScaledViewGroup ?: return@withAfterLayout
                    parent.markNeedsLayout()
                }
                width = 310f
            }
            for (card in nestedCards) {
                card.width = width - verticalMargin * 2
            }
        }
        // Nested cards take their width from width and verticalMargin, again on each reported size, e.g. 435
        // - 2 × 22 = 391 or 310 - 2 × 11 = 288.
        addStemChildren(stem)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawBorderedRect(rect, ArgbColor(0, 0, 0, 0f), Theme.cardBorder(), 2f)
    }

    /**
     * A missing cardType looks up "", which has no entry. A top-level child of unknown type is
     * skipped together with all its children.
     */
    private fun addStemChildren(stem: Stem) {
        if (stem.children.size > 0) {
            for (child in stem.children) {
                val cardClass = rootFactories[child.data.getString(AttributeKey.typeAttribute()) ?: ""] ?: continue
                // Registered classes need a primary constructor taking only a Context. They must
                // also be StemObserver and ScaledViewGroup, or the casts below throw.
                val card = cardClass.primaryConstructor?.call(context) ?: continue
                (card as StemObserver).stem = child
                addSubview(card as ScaledViewGroup)
                for (grandChild in child.children) {
                    val viewClass = childFactories[grandChild.data.getString(AttributeKey.typeAttribute()) ?: ""] ?: continue
                    val view = viewClass.primaryConstructor?.call(context) ?: continue
                    (view as? StemCardView)?.delegate = this
                    (view as? LinkCard)?.delegate = this
                    (view as StemObserver).stem = grandChild
                    val scaledView = view as ScaledViewGroup
                    scaledView.width = width - verticalMargin * 2
                    nestedCards.add(scaledView)
                    addSubview(scaledView)
                }
            }
        }
    }
}
