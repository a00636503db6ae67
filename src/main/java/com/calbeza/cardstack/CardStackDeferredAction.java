/*
 * Runs a no-argument action on a card in a stack. Kind 0 prepares the card, and any other kind
 * removes it from the stack.
 */
package com.calbeza.cardstack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardStackDeferredAction implements Function0 {
    public final int kind;
    public final CardStack stack;

    public CardStackDeferredAction(CardStack cardStack, StackCard stackCard, int i) {
        this.kind = i;
        this.stack = cardStack;
        this.card = stackCard;
    }

    public final StackCard card;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // prepareCard takes the card before the stack.
                return CardStack.prepareCard(this.card, this.stack);
            default:
                CardStack.Companion companion = CardStack.Companion;
                // Removal returns Unit.INSTANCE, so the caller gets no value back from removeCard.
                this.stack.removeCard(this.card);
                return Unit.INSTANCE;
        }
    }
}
