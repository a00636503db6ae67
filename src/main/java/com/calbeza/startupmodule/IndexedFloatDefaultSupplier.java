/*
 * Returns a constant boxed Float picked by a selector fixed at construction.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedFloatDefaultSupplier implements Function0 {
    public final int selector;

    public IndexedFloatDefaultSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selector 0 gives 360 and selector 3 gives 1. Selectors 1 and 2 and every other value
        // give 0. For example, a supplier built with 7 returns 0.0f.
        switch (this.selector) {
            case 0:
                int initialIndex = LoadingIndicator.INITIAL_INDEX;
                return Float.valueOf(360.0f);
            case 1:
                int startIndex = SplashAnimationView.START_INDEX;
                return Float.valueOf(0.0f);
            case 2:
                int pulseIndex = PulseView.RESERVED_INDEX;
                return Float.valueOf(0.0f);
            case 3:
                int zeroIndex = LocationSetupView.ZERO_INDEX;
                return Float.valueOf(1.0f);
            default:
                int splashIndex = SplashView.RESERVED_INDEX;
                return Float.valueOf(0.0f);
        }
    }
}
