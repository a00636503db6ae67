/*
 * Reads state from a card stack on demand. Kind 0 returns its card items, and any other kind
 * returns its size.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

public final class CardStateSupplier implements Function0 {
    public final int kind;
    public final CardStack stack;

    public CardStateSupplier(CardStack cardStack, int i) {
        this.kind = i;
        this.stack = cardStack;
    }

    @Override
    public final Object invoke() {
        // The value is read when invoke runs, not when the instance is built, so it reflects the
        // stack's current state.
        switch (this.kind) {
            case 0:
                return CardStack.getCardItems(this.stack);
            default:
                return CardStack.getStackSize(this.stack);
        }
    }
}
