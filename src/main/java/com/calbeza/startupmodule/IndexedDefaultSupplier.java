/*
 * Returns a constant boxed Float chosen by a selector fixed at construction, with no other state.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedDefaultSupplier implements Function0 {
    public final int selector;

    public IndexedDefaultSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selector 0 gives 34, selector 1 gives 1, selectors 2 and 3 give 0, and selector 4 or any
        // other value gives 1. For example, new IndexedDefaultSupplier(3).invoke() yields 0.0f.
        switch (this.selector) {
            case 0:
                int spinnerIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
                // 34 is the same constant that InverseOffsetSupplier subtracts from, so that
                // supplier built with 0 returns this same value.
                return Float.valueOf(34.0f);
            case 1:
                int startIndex = SplashAnimationView.START_INDEX;
                return Float.valueOf(1.0f);
            case 2:
                int defaultOffset = SplashLogo.DEFAULT_OFFSET;
                return Float.valueOf(0.0f);
            case 3:
                int zeroIndex = LocationSetupView.ZERO_INDEX;
                return Float.valueOf(0.0f);
            case 4:
                int splashIndex = SplashView.RESERVED_INDEX;
                return Float.valueOf(1.0f);
            default:
                int defaultState = StartupScreen.DEFAULT_STATE;
                return Float.valueOf(1.0f);
        }
    }
}
