/*
 * Captures a stack, a card and a title string, and applies that title to that card when invoked
 * with no arguments.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

public final class CardStackTitleAction implements Function0 {
    public final CardStack stack;

    public CardStackTitleAction(CardStack cardStack, StackCard stackCard, String str) {
        this.stack = cardStack;
        this.card = stackCard;
        this.title = str;
    }

    public final StackCard card;
    public final String title;

    @Override
    public final Object invoke() {
        // The three captured values are passed in the order stack, card, title.
        return CardStack.applyTitle(this.stack, this.card, this.title);
    }
}
