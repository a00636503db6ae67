/*
 * Feeds a Float step into one of three SkeletonLoadingBar track updates. Kind 0 is a tween step,
 * kind 1 updates the track Y, and any other kind sets the track Y from a step.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function1;

public final class CardFloatRouterB implements Function1 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardFloatRouterB(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The value is unboxed before the kind is checked, so a null argument throws for every
        // kind.
        float floatValue = (Float) obj;
        switch (i) {
            case 0:
                return SkeletonLoadingBar.onTrackTweenStep(this.target, floatValue);
            case 1:
                return SkeletonLoadingBar.updateTrackY(this.target, floatValue);
            default:
                return SkeletonLoadingBar.setTrackYFromStep(this.target, floatValue);
        }
    }
}
