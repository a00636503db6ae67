/*
 * Runs a collapse or an expand of one card in a stack as a Runnable, for example when posted to a
 * view or a handler.
 */
package com.calbeza.cardstack;

public final class CardRunnable implements Runnable {
    public final int kind;
    public final CardStack stack;

    /**
     * Passing the card before the stack selects kind 0, so run collapses the card.
     */
    public CardRunnable(StackCard stackCard, CardStack cardStack) {
        this.kind = 0;
        this.card = stackCard;
        this.stack = cardStack;
    }

    public final StackCard card;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CardStack.collapseCard(this.card, this.stack);
                return;
            default:
                CardStack.expandCard(this.card, this.stack);
                return;
        }
    }

    /**
     * Passing the stack before the card selects kind 1, so run expands the card.
     */
    public CardRunnable(CardStack cardStack, StackCard stackCard) {
        this.kind = 1;
        this.stack = cardStack;
        this.card = stackCard;
    }
}
