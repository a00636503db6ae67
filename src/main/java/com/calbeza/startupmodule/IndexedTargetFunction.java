/*
 * Forwards one argument to a GreenScreen action picked by the selector fixed at construction. One
 * case takes a Float for spinner alpha and the other takes LayoutMetrics for layout.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

public final class IndexedTargetFunction implements Function1 {
    public final int selector;
    public final GreenScreen target;

    public IndexedTargetFunction(GreenScreen greenScreen, int selector) {
        this.selector = selector;
        this.target = greenScreen;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 unboxes a Float for setSpinnerAlphaAction$lambda$16. Any other selector casts
        // the argument to LayoutMetrics for layoutAction. The wrong argument type throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                return GreenScreen.setSpinnerAlphaAction$lambda$16(this.target, floatValue);
            default:
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return GreenScreen.layoutAction(this.target, layoutMetrics);
        }
    }
}
