/*
 * Turns a receiver and an action number into a Kotlin Function0. Each invoke casts the receiver to
 * the type its branch needs and returns a value computed from it. A cast that does not fit fails
 * only when invoke is called. Actions below 0 or above 5 reach the StemDetailView branch.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class CardStackValueSupplier implements Function0 {
    public final int $id;
    public final Object receiver;
    public CardStackValueSupplier(final Object receiver, final int action) {
        this.$id = action;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return WebMessageHandler2.createOAuthHandler((WebMessageHandler2) this.receiver);
            case 1:
                return CardStack.stackCardValue((StackCard) this.receiver);
            case 2:
                final CardStack.Companion companion = CardStack.Companion;
                // The receiver must be an Integer here. Its int value is widened to float and
                // boxed, so 12 yields 12.0f. A null receiver throws NullPointerException on
                // unboxing.
                return (float) ((Integer) this.receiver).intValue();
            case 3:
                return WebCardView2.finishSkeletonLoad((ScaledViewGroup) this.receiver);
            case 4:
                return CardStackView2.openMembersPage((String) this.receiver);
            case 5:
                return SkeletonLoadingBar.readTrackYLater((SkeletonLoadingBar) this.receiver);
            default:
                return StemDetailView.notifyStackParent((StemDetailView) this.receiver);
        }
    }
}
