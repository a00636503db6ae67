/*
 * Feeds a Float value into a SkeletonLoadingBar. Kind 0 updates the label Y, and any other kind
 * sets the forward fill scale.
 */
package com.calbeza.cardstack;

import kotlin.jvm.functions.Function1;

public final class CardFloatRouterC implements Function1 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardFloatRouterC(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Every kind needs a non-null Float, because the value is unboxed before the switch.
        float floatValue = (Float) obj;
        switch (i) {
            case 0:
                return SkeletonLoadingBar.updateLabelY(this.target, floatValue);
            default:
                return SkeletonLoadingBar.setFillScaleForward(this.target, floatValue);
        }
    }
}
