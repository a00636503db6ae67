/*
 * Provides an in-page find bar for an optional web view: tapping the search icon reveals a text
 * field, previous and next arrows, a match count and a close card, and each typed term is sent to
 * the web view's find-all search. The web view's find listener reports totals back; these are
 * stored as text and copied to the count label on the next layout update. onCreateChildren must
 * run before any show, hide or layout call because the text field is assigned there. Every web
 * view call is skipped when the view or its inner webview is null.
 */
package com.calbeza.cardstack

import theme.Theme
import android.content.Context
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import app.search.SearchDelegate
import app.search.SearchTextField

class CardSearchBar(context: Context, private val webView: BaseWebView?) : ScaledViewGroup(context), SearchDelegate {

    /**
     * Assigned only in onCreateChildren; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchBarInput: SearchTextField
    private val searchButton: SearchIconView = SearchIconView()
    private val previousArrow: ProgressPathView = ProgressPathView(context, 0)
    private val nextArrow: ProgressPathView = ProgressPathView(context, 0)
    private val closeButton: CornerMarkCard = CornerMarkCard(context)
    private val matchCountLabel: AutosizeLabel = AutosizeLabel(context)

    /**
     * Latest completed match total, applied to the label only in onLayoutUpdate after
     * markNeedsLayout.
     */
    private var matchCountText = "0"

    override fun onSearchTermChanged(searchTerm: String) {
        // Results arrive asynchronously through onFindResult, registered in onCreateChildren.
        webView?.getWebview()?.findAllAsync(searchTerm)
    }

    override fun onSearchCleared() {
        // do nothing
    }

    override fun onCreateChildren() {

        addChild(searchButton)

        // This bar is passed as the delegate, so term changes come back to onSearchTermChanged.
        searchBarInput = SearchTextField(context, this, true)
        searchBarInput.caretColor = Theme.searchCaretColor()
        searchBarInput.addFocusChangedListener(::onFocusChanged)

        // Must follow the field's assignment above; the bar starts collapsed with an empty term.
        hideSearchControls()

        // Computed once from the current width and not recomputed in onRemeasure.
        searchBarInput.width = width - 165f
        searchBarInput.height = 50f

        searchButton.height = 50f
        searchButton.width = 50f

        nextArrow.width = 20f
        nextArrow.height = 12f

        previousArrow.width = 20f
        previousArrow.height = 12f
        // Turned 180 degrees so the same arrow shape points the opposite way from nextArrow.
        previousArrow.rotation = 180f

        matchCountLabel.height = 18f
        matchCountLabel.width = 18f


        closeButton.tapHandler = ::onCloseTapped
        searchButton.tapHandler = ::onSearchTapped
        addChild(searchBarInput)
        addChild(previousArrow)
        addChild(matchCountLabel)
        addChild(nextArrow)
        addChild(closeButton)

        webView?.getWebview()?.setFindListener(::onFindResult)

        nextArrow.tapHandler = ::onNextTapped
        previousArrow.tapHandler = ::onPreviousTapped


    }

    private fun onFocusChanged(didFocus: Boolean) {
        if (!didFocus) {
            searchBarInput.hideSoftKeyboard()
        }
    }

    private fun onPreviousTapped(@Suppress("UNUSED_PARAMETER") tapEvent : TapEvent) {
        webView?.getWebview()?.findNext(false)
    }

    private fun onCloseTapped(@Suppress("UNUSED_PARAMETER") tapEvent : TapEvent) {
        hideSearchControls()
    }

    private fun onSearchTapped(@Suppress("UNUSED_PARAMETER") tapEvent : TapEvent) {
        searchBarInput.visible = true
        closeButton.visible = true
        previousArrow.visible = true
        nextArrow.visible = true
        matchCountLabel.visible = true
        searchBarInput.showSoftKeyboard()
    }

    private fun onFindResult(activeMatchOrdinal: Int, numberOfMatches: Int, didComplete: Boolean) {
        // Partial reports are ignored; a final report of 7 matches shows "7" after the next
        // layout.
        if (didComplete) {
            matchCountText = numberOfMatches.toString()
            markNeedsLayout()
        }
    }

    private fun onNextTapped(@Suppress("UNUSED_PARAMETER") tapEvent : TapEvent) {
        webView?.getWebview()?.findNext(true)
    }

    private fun hideSearchControls() {
        // Clearing the term means reopening starts with an empty field.
        searchBarInput.text = ""
        searchBarInput.visible = false
        closeButton.visible = false
        previousArrow.visible = false
        nextArrow.visible = false
        matchCountLabel.visible = false
    }

    override fun onRemeasure() {

        alignments.alignTop(this, matchCountLabel)

        alignments.alignTop(this, previousArrow)

        alignments.alignTop(this, nextArrow)

        closeButton.x = width - closeButton.width

        searchBarInput.y = 5f
        // Controls chain left to right, each starting at the previous one's end: with the icon at
        // 0 and 50 wide and a bar width of 500, the field starts at 50 and is 335 wide, the
        // previous arrow at 385, the count at 405 and the next arrow at 423.
        searchBarInput.x = searchButton.x + searchButton.width

        previousArrow.x = searchBarInput.x + searchBarInput.width
        matchCountLabel.x = previousArrow.x + previousArrow.width
        nextArrow.x = matchCountLabel.x + matchCountLabel.width
    }

    /**
     * Inner class, so it builds from the outer bar's context.
     */
    inner class SearchIconView() : ScaledViewGroup(context) {

        var icon = PooledBitmapView(this.context)

        override fun onCreateChildren() {
            icon.name = "searchmodule/search_green_3.png"
            addChild(icon)
        }

        override fun onRemeasure() {

            icon.resizeBitmap(17f, 15f)

            alignments.centerVertically(this, icon)
            alignments.alignTop(this, icon)

        }
    }

    /**
     * Public counterpart of onSearchTapped with the same steps, for showing the controls without a
     * tap.
     */
    fun showSearchControls() {
        searchBarInput.visible = true
        closeButton.visible = true
        previousArrow.visible = true
        nextArrow.visible = true
        matchCountLabel.visible = true
        searchBarInput.showSoftKeyboard()
    }

    override fun onLayoutUpdate() {
        // Reads the text stored by onFindResult.
        matchCountLabel.text = matchCountText
        matchCountLabel.textFormat = TextStyle2(TextStyle.getNormal(12f), Theme.searchCountColor(), Gravity.center)
    }


}
