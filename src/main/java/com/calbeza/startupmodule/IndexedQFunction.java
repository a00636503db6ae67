/*
 * Forwards one argument to a LocationSetupView helper picked by the selector fixed at
 * construction. One case handles a tap and the other a float value.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class IndexedQFunction implements Function1 {
    public final int selector;
    public final LocationSetupView target;

    public IndexedQFunction(LocationSetupView locationSetupView, int selector) {
        this.selector = selector;
        this.target = locationSetupView;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 expects a TapEvent for the primary button helper. Any other selector expects
        // a non-null Float for the content helper. A wrong argument type throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                TapEvent tapEvent = (TapEvent) obj;
                return LocationSetupView._primaryButton$lambda$19$lambda$17(this.target, tapEvent);
            default:
                float floatValue = ((Float) obj).floatValue();
                return LocationSetupView._content$lambda$15$lambda$14(this.target, floatValue);
        }
    }
}
