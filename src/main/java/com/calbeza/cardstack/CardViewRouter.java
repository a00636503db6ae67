/*
 * Routes one callback argument to one of four card views. Kinds 0 to 2 handle a TapEvent on a
 * close button, a stem card or a search bar's previous button. Any other kind relays LayoutMetrics
 * to a link card so it can update its layout for the width.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class CardViewRouter implements Function1 {
    public final int kind;
    public final ScaledViewGroup target;

    public CardViewRouter(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only the default branch expects LayoutMetrics, and every other kind expects a TapEvent.
        switch (this.kind) {
            case 0:
                return CardCloseButton.handleTap((CardCloseButton) this.target, (TapEvent) obj);
            case 1:
                return StemCardView.onStemTapped((StemCardView) this.target, (TapEvent) obj);
            case 2:
                return CardSearchBar.onPreviousTapped((CardSearchBar) this.target, (TapEvent) obj);
            default:
                // Every kind from 3 up lands here, so the target must be a LinkCard.
                return LinkCard.updateLayoutForWidth((LinkCard) this.target, (LayoutMetrics) obj);
        }
    }
}
