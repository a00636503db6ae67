/*
 * Applies a single boxed value to a stored view group. Kind 0 takes a Float and sets it as a
 * card's alpha. Any other kind takes a Boolean and reports a focus change to a search bar.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CardAlphaSetter implements Function1 {
    public final int kind;
    public final ScaledViewGroup target;

    public CardAlphaSetter(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing a null argument throws a NullPointerException here before the view is
                // touched.
                float floatValue = (Float) obj;
                CardStack.Companion companion = CardStack.Companion;
                ((CardStack.CardView) this.target).setAlpha(floatValue);
                return Unit.INSTANCE;
            default:
                // For this branch the target must be a CardSearchBar, and the argument must be a
                // non-null Boolean.
                boolean booleanValue = (Boolean) obj;
                return CardSearchBar.onFocusChanged((CardSearchBar) this.target, booleanValue);
        }
    }
}
