/*
 * Declares the contract for a card in the card stack that hosts web content, combining StackCard
 * with web event and popup transition callbacks. It adds a content container, URL, corner values,
 * a listener, a popup host, replay and reload flags and an optional search bar, and redeclares
 * many StackCard members with override. Implementations hold all of this state and supply
 * resetCardState.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.PopupTransitionListener
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.WebEventListener
import java.lang.ref.WeakReference

interface CardStackItem : StackCard, WebEventListener, PopupTransitionListener {

    var contentContainer: LayoutHost
    var url: String?
    var reloadEnabled: Boolean
    val corners: FloatArray
    val cardContext : Context
    var mainModuleDelegate: CardStackListener?
    var userNotificationPopupDelegate: PopupHost?
    var replayInProgress: Boolean
    /**
     * Nullable; when set, its onCreateChildren must run before it is shown or hidden.
     */
    var searchBar: CardSearchBar?

    override val allSwipeTopics: List<String>
    override var blackground: ScaledViewGroup?
    override val cardSwitcherColour: ArgbColor
    override var cardstack: CardStack?
    override var customUrl: String?
    override var delegate: WeakReference<CardStackDelegate>?
    override var height: Float
    override var initPageData: String
    override var lockNavigation: Boolean
    override var pageControlFeatureEnabled: Boolean
    override var requiresPageControl: Boolean
    override var returningScroll: Point2?
    override var returningURL: String
    override var savedSwipeTopics: SwipeTopics?
    override var screenshot: StackedCardView?
    override val sideSwipeable: Boolean
    override var slideState: SlideState
    override val switcherMenuOpen: Boolean
    override var topic: String
    override var webView: BaseWebView?

    fun resetCardState()
}
