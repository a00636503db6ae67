package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Reads the track Y of a SkeletonLoadingBar on demand through one of two helpers. Kind 0 uses
 * readTrackYCopy, and any other kind uses readTrackYLater.
 */
public final class CardValueSupplierB implements Function0 {
    public final int kind;
    public final SkeletonLoadingBar target;

    public CardValueSupplierB(SkeletonLoadingBar skeletonLoadingBar, int i) {
        this.kind = i;
        this.target = skeletonLoadingBar;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached between calls, so every invoke asks the bar again.
        switch (this.kind) {
            case 0:
                return SkeletonLoadingBar.readTrackYCopy(this.target);
            default:
                return SkeletonLoadingBar.readTrackYLater(this.target);
        }
    }
}
