/*
 * Runs a no-argument action on a card in a stack. Kind 0 binds the card, and any other kind
 * removes it from the stack.
 */
package com.calbeza.cardstack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardStackActionRunner implements Function0 {
    public final int kind;
    public final CardStack stack;

    public CardStackActionRunner(CardStack cardStack, StackCard stackCard, int i) {
        this.kind = i;
        this.stack = cardStack;
        this.card = stackCard;
    }

    public final StackCard card;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // bindCard takes the card first and the stack second, the reverse of the
                // constructor's order.
                return CardStack.bindCard(this.card, this.stack);
            default:
                CardStack.Companion companion = CardStack.Companion;
                // Removal returns Unit.INSTANCE instead of any value from removeCard.
                this.stack.removeCard(this.card);
                return Unit.INSTANCE;
        }
    }
}
