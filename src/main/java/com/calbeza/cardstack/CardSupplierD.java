/*
 * Runs one of three card operations with no argument. Kind 0 loads web view card content, kind 1
 * gets the card's swipe topics, and any other kind reloads a web card page on resume.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

public final class CardSupplierD implements Function0 {
    public final int kind;
    public final StackCard target;

    public CardSupplierD(StackCard stackCard, int i) {
        this.kind = i;
        this.target = stackCard;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The stored card must be a WebViewCard for kind 0 and a WebCardPage for the
                // default branch, or the cast throws.
                return WebViewCardHelper.loadContent((WebViewCard) this.target);
            case 1:
                return CardStack.getSwipeTopics(this.target);
            default:
                return WebCardPage.reloadOnResume((WebCardPage) this.target);
        }
    }
}
