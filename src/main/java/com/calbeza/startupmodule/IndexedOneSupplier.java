/*
 * Returns a value chosen by the selector fixed at construction. Selectors 0 and 1 both give a
 * boxed 1.0f, and any other value gives ContactServicesView.smallAltStyle().
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedOneSupplier implements Function0 {
    public final int selector;

    public IndexedOneSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                int reservedIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
                return Float.valueOf(1.0f);
            case 1:
                int zero = GreenScreen.ZERO;
                return Float.valueOf(1.0f);
            default:
                // This result is not a Float, so callers using any selector above 1 must cast to
                // the style's type.
                return ContactServicesView.smallAltStyle();
        }
    }
}
