/*
 * Feeds a Float animation step into one of three SkeletonLoadingBar updates. Kind 0 sets the track
 * Y from a tween, kind 1 updates the rotation, and any other kind applies a colour step.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function1;

public final class CardFloatRouterA implements Function1 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardFloatRouterA(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Unboxing happens before the switch, so every kind needs a non-null Float or a
        // NullPointerException is thrown.
        float floatValue = (Float) obj;
        switch (i) {
            case 0:
                return SkeletonLoadingBar.setTrackYFromTween(this.target, floatValue);
            case 1:
                return SkeletonLoadingBar.updateRotation(this.target, floatValue);
            default:
                return SkeletonLoadingBar.onColorAnimationStep(this.target, floatValue);
        }
    }
}
