/*
 * Contract for a list of web views with an optional selected index and a callback for selection
 * changes.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.ui.BaseWebView

interface ItemSource {
    fun getItems(): List<BaseWebView>
    fun getSelectedIndex(): Int?
    fun clearSelection()

    fun setSelectionListener(callback: (Int?) -> Unit)
}
