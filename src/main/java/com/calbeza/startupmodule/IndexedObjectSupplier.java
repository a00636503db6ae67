/*
 * Supplies a value computed from one view, chosen by the selector fixed at construction. The
 * target is cast to the view type that each case expects. Selectors 0 and 2 box float results, and
 * the rest return whatever their helper gives.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class IndexedObjectSupplier implements Function0 {
    public final int selector;
    public final ScaledViewGroup target;

    public IndexedObjectSupplier(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke() {
        // Selector 0 reads from a LoadingIndicator, 1 from a SplashAnimationView, 2 from a
        // SplashLogo and 3 from a GreenScreen. Any other value treats the target as a
        // LocationSetupView.
        switch (this.selector) {
            case 0:
                return Float.valueOf(LoadingIndicator.readUpperYFinal$lambda$15((LoadingIndicator) this.target));
            case 1:
                return SplashAnimationView.applyHideAnimation$lambda$35((SplashAnimationView) this.target);
            case 2:
                return Float.valueOf(SplashLogo._starting$lambda$8$lambda$5((SplashLogo) this.target));
            case 3:
                return GreenScreen.getSpinnerAlphaAction((GreenScreen) this.target);
            default:
                return LocationSetupView._subscribedToLocation$lambda$0((LocationSetupView) this.target);
        }
    }
}
