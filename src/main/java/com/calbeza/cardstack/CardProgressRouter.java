/*
 * Drives a SkeletonLoadingBar from a callback. Kind 0 forwards a LogTag tick to the long-timer
 * handler, and any other kind sets the bar's X progress from a Float.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.util.LogTag;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CardProgressRouter implements Function1 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardProgressRouter(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return SkeletonLoadingBar.onLongTimerTick(this.target, (LogTag) obj);
            default:
                // Unboxing happens only in this branch, so kind 0 accepts a non-Float argument.
                float floatValue = (Float) obj;
                int frameCount = SkeletonLoadingBar.FRAME_COUNT;
                this.target.setProgressX(floatValue);
                return Unit.INSTANCE;
        }
    }
}
