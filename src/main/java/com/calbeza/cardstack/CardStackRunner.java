/*
 * Runs one of three card movements in a stack. Kind 0 slides the card, kind 1 fades it, and any
 * other kind snaps it.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

public final class CardStackRunner implements Function0 {
    public final int kind;
    public final CardStack stack;

    /**
     * Passing the card before the stack always builds the slide variant, kind 0.
     */
    public CardStackRunner(StackCard stackCard, CardStack cardStack) {
        this.kind = 0;
        this.card = stackCard;
        this.stack = cardStack;
    }

    public final StackCard card;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CardStack.slideCard(this.card, this.stack);
            case 1:
                return CardStack.fadeCard(this.card, this.stack);
            default:
                return CardStack.snapCard(this.card, this.stack);
        }
    }

    /**
     * The stack-first constructor takes the kind from its caller, so this is the only way to get
     * the fade or snap variants.
     */
    public CardStackRunner(CardStack cardStack, StackCard stackCard, int i) {
        this.kind = i;
        this.stack = cardStack;
        this.card = stackCard;
    }
}
