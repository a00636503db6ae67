/*
 * Forwards one callback argument to a stored view group. Kind 0 sends a TapEvent to a search bar's
 * next-result handler, and any other kind sends a LogTag to the loading bar when its timers start.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.gen6.ui.TapEvent;
import com.calbeza.gen6.util.LogTag;

import kotlin.jvm.functions.Function1;

public final class CardViewBinder implements Function1 {
    public final int kind;
    public final ScaledViewGroup target;

    public CardViewBinder(ScaledViewGroup scaledViewGroup, int i) {
        this.kind = i;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        // The target must be a CardSearchBar for kind 0 and a SkeletonLoadingBar otherwise, or the
        // cast throws.
        switch (this.kind) {
            case 0:
                return CardSearchBar.onNextTapped((CardSearchBar) this.target, (TapEvent) obj);
            default:
                return SkeletonLoadingBar.onTimersStarted((SkeletonLoadingBar) this.target, (LogTag) obj);
        }
    }
}
