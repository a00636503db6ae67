/*
 * Reads a value from the stored view when invoked, choosing the view type and reader by the
 * selector fixed at construction. Float results are boxed so every case returns Object.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class IndexedViewSupplier implements Function0 {
    public final int selector;
    public final ScaledViewGroup target;

    /**
     * The selector decides which subtype scaledViewGroup must be: 0 needs a
     * PulseView.MaskedBarsView, 1 a LoadingIndicator, 2 a SplashAnimationView, 3 a
     * LocationSetupView, and others a NotificationsSetupView.
     */
    public IndexedViewSupplier(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke() {
        ScaledViewGroup scaledViewGroup = this.target;
        switch (this.selector) {
            case 0:
                int reservedIndex = PulseView.MaskedBarsView.RESERVED_INDEX;
                // Selector 0 returns the masked bars view's current width as a boxed Float.
                return Float.valueOf(((PulseView.MaskedBarsView) scaledViewGroup).currentWidth());
            case 1:
                return Float.valueOf(LoadingIndicator.getUpperYCurrent$lambda$16((LoadingIndicator) scaledViewGroup));
            case 2:
                return Float.valueOf(SplashAnimationView.getNextOffset$lambda$48((SplashAnimationView) scaledViewGroup));
            case 3:
                // Selector 3 returns the helper's result as it is, without boxing.
                return LocationSetupView._stop$lambda$21$lambda$20((LocationSetupView) scaledViewGroup);
            default:
                // Every selector above 3, and any negative one, reads the alpha value of a
                // NotificationsSetupView.
                return Float.valueOf(NotificationsSetupView.getAlphaValue$lambda$1((NotificationsSetupView) scaledViewGroup));
        }
    }
}
