package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a value from a SkeletonLoadingBar on demand. Kind 0 returns its label Y, and any other
 * kind returns its computed delay.
 */
public final class CardValueSupplierC implements Function0 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardValueSupplierC(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke() {
        // Both values come from the bar's state at the moment invoke runs.
        switch (this.kind) {
            case 0:
                return SkeletonLoadingBar.getLabelYOf(this.target);
            default:
                return SkeletonLoadingBar.computeDelay(this.target);
        }
    }
}
