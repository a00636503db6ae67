package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Computes a card's size on demand. Kind 0 returns its height, and any other kind returns its
 * width.
 */
public final class CardValueGetter implements Function0 {
    public final int kind;
    public final StackCard target;

    public CardValueGetter(StackCard stackCard, int i) {
        this.kind = i;
        this.target = stackCard;
    }

    @Override
    public final Object invoke() {
        // The size is computed each time invoke runs, so later layout changes are picked up.
        switch (this.kind) {
            case 0:
                return CardStack.computeHeight(this.target);
            default:
                return CardStack.computeWidth(this.target);
        }
    }
}
