/*
 * Dispatches one argument to a static helper chosen by the selector fixed at construction. Both
 * the target and the argument are cast per case, so each selector needs its own pairing of types.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class IndexedMixedFunction implements Function1 {
    public final int selector;
    public final Object target;

    public IndexedMixedFunction(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0, 1 and 2 unbox a Float argument and pass it with the target cast to
        // LoadingIndicator.Pointer, PulseView or NotificationsSetupView.
        switch (this.selector) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                return LoadingIndicator.Pointer.refreshColorsStep$lambda$14((LoadingIndicator.Pointer) this.target, floatValue);
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                return PulseView.onScaleAndAlpha$lambda$76((PulseView) this.target, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return NotificationsSetupView.setViewAlpha$lambda$27((NotificationsSetupView) this.target, floatValue3);
            default:
                // Any other selector expects a TapEvent argument and a QuintOutFunction target,
                // and forwards both to ForceUpdateScreen.openLastDomain$lambda$36.
                TapEvent tapEvent = (TapEvent) obj;
                return ForceUpdateScreen.openLastDomain$lambda$36((QuintOutFunction) this.target, tapEvent);
        }
    }
}
