/*
 * Passes new LayoutMetrics for a card stack to one of two handlers. Kind 0 lays out the cards, and
 * any other kind lets the host resize its content.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.mainmodule.CardStackHost;

import kotlin.jvm.functions.Function1;

public final class CardLayoutRouter implements Function1 {
    public final int kind;
    public final CardStack stack;

    public CardLayoutRouter(CardStack cardStack, int i) {
        this.kind = i;
        this.stack = cardStack;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches cast the argument to LayoutMetrics, so the kind changes only which handler
        // runs.
        switch (this.kind) {
            case 0:
                return CardStack.layoutCards(this.stack, (LayoutMetrics) obj);
            default:
                return CardStackHost.resizeContent(this.stack, (LayoutMetrics) obj);
        }
    }
}
