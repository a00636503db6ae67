/*
 * Returns a boxed 0.0f for selector 0 and ContactServicesView.largeAltStyle() for any other
 * selector. Callers must cast according to the selector they built it with.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedZeroSupplier implements Function0 {
    public final int selector;

    public IndexedZeroSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                int reservedIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
                return Float.valueOf(0.0f);
            default:
                return ContactServicesView.largeAltStyle();
        }
    }
}
