/*
 * Passes a float argument to one of two LoadingIndicator helpers chosen by the selector fixed at
 * construction.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function1;

public final class IndexedFloatFunction implements Function1 {
    public final int selector;
    public final LoadingIndicator target;

    public IndexedFloatFunction(LoadingIndicator loadingIndicator, int selector) {
        this.selector = selector;
        this.target = loadingIndicator;
    }

    @Override
    public final Object invoke(Object obj) {
        int selector = this.selector;
        // Unboxing happens before the switch, so a null or non-Float argument fails on every
        // selector.
        float floatValue = ((Float) obj).floatValue();
        switch (selector) {
            case 0:
                // Selector 0 goes to setPointerYSettle$lambda$14. Any other value goes to
                // applyBackdropAlphaStep$lambda$8.
                return LoadingIndicator.setPointerYSettle$lambda$14(this.target, floatValue);
            default:
                return LoadingIndicator.applyBackdropAlphaStep$lambda$8(this.target, floatValue);
        }
    }
}
