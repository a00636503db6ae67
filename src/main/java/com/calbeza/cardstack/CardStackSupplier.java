/*
 * Adapts four static card actions to Kotlin's zero-argument Function0. The constructor stores a
 * receiver and an action number. invoke casts the receiver to the type that branch expects, passes
 * it to the matching static method and returns that method's result.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

public final class CardStackSupplier implements Function0 {
    public final int $id;
    public final Object receiver;

    public CardStackSupplier(final Object receiver, final int action) {
        this.$id = action;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return WebMessageHandler2.navigateCardRedirect((WebMessageHandler2) this.receiver);
            case 1:
                return CardStack.onStackCardAction((StackCard) this.receiver);
            case 2:
                return CardStackView2.relayoutParentAction((CardStackView2) this.receiver);
            // Any action other than 0, 1 or 2, negatives included, lands here, so the receiver
            // must then be a CardBalanceView. A receiver of the wrong type throws
            // ClassCastException when invoke runs, not at construction.
            default:
                return CardBalanceView.notifySuperviewAction((CardBalanceView) this.receiver);
        }
    }
}
