/*
 * Builds a vertical stack for a stem with two full-width labels: a styled title read from the
 * stem's data under FS_RG_BALANCELABEL, then a bold autosizing label holding the string from
 * getUserCurrentBal. onCreateChildren does nothing unless stem is set beforehand. Both texts are
 * read once, while the children are built, and update leaves the labels as they are.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.AutosizeLabel
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayout
import com.calbeza.gen6.util.CurrencyFormatter
import com.calbeza.gen6.data.AttributeStore

class CardBalanceView(context: Context) : LayoutHost(context), StemObserver {
    override var stem: Stem? = null

    /**
     * The text is resolved in up to three steps. When AppState metrics report a currency symbol,
     * that symbol is parsed and reformatted by CurrencyFormatter. Otherwise CurrencyFormatter's
     * own symbol is used. Otherwise an info line is logged and an empty string is returned.
     */
    private fun getUserCurrentBal(): String {
        AppState.metrics.currencyInfo()?.also {
            val symbol = it.symbol
            if (symbol != null && AppState.metrics.hasCurrencySymbol()){
                val convertedSymbol = CurrencyFormatter.parse(symbol)
                return CurrencyFormatter.format(convertedSymbol)
            }
        }

        CurrencyFormatter.currencySymbol()?.let {
            return it
        } ?: AppState.logger.info("Currency Symbol does not exist")

        return ""
    }


    override fun onCreateChildren() {
        val s = stem ?: return

        // Centring happens in the after-layout hook, and only when the parent is a
        // ScaledViewGroup; any other parent leaves the view where the stack placed it.
        val layout = createStackLayout(5f, topMargin = 20f).withAfterLayout {
            superview.let {
                if (it is ScaledViewGroup) {
                    ScaledViewGroup.alignments.centerVertically(it, this@CardBalanceView)
                }
            }
        }
        this.layout = layout

        percentWidth = ScreenMetrics.fullWidthPercent

        // When the label attribute is missing, the title is an empty string.
        val title = s.data.getString(AttributeKey.FS_RG_BALANCELABEL) ?: ""
        val currentUserBalance = getUserCurrentBal()

        StyledLabel(context).apply {
            percentWidth = ScreenMetrics.fullWidthPercent
            autosizeToTextHeight = true
            textFormat = defaultTextStyle
            text = title
            this@CardBalanceView.addChild(this)
        }

        AutosizeLabel(context).apply {
            percentWidth = ScreenMetrics.fullWidthPercent
            autosizeToTextHeight = true
            textFormat = boldTextStyle
            text = currentUserBalance
            this@CardBalanceView.addChild(this)
        }
    }

    override fun update(stem: Stem, updateData: AttributeStore) {}
}
