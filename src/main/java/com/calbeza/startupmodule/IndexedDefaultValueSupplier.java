/*
 * Returns a default value chosen by a selector fixed at construction. Most cases give a boxed
 * Float constant, but one returns a ContactServicesView style and one a new list. Callers must
 * expect Object and cast to the type their selector yields.
 */
package com.calbeza.startupmodule;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class IndexedDefaultValueSupplier implements Function0 {
    public final int selector;

    public IndexedDefaultValueSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selectors 0, 2, 3 and 4 and any unmatched value give 0.0f, while selector 1 gives 1.0f.
        switch (this.selector) {
            case 0:
                int barsIndex = PulseView.MaskedBarsView.RESERVED_INDEX;
                return Float.valueOf(0.0f);
            case 1:
                int initialIndex = LoadingIndicator.INITIAL_INDEX;
                return Float.valueOf(1.0f);
            case 2:
                int pointerIndex = LoadingIndicator.Pointer.DEFAULT_INDEX;
                return Float.valueOf(0.0f);
            case 3:
                int zero = GreenScreen.ZERO;
                return Float.valueOf(0.0f);
            case 4:
                int notificationsIndex = NotificationsSetupView.DEFAULT_INDEX;
                return Float.valueOf(0.0f);
            case 5:
                // Selector 5 returns whatever ContactServicesView.smallLinkStyle() produces, not a
                // Float.
                return ContactServicesView.smallLinkStyle();
            case 6:
                int defaultState = StartupScreen.DEFAULT_STATE;
                // A new empty list is built on every invoke, so successive calls never share one
                // instance.
                return new ArrayList<>();
            default:
                ForceUpdateScreen.Companion companion = ForceUpdateScreen.Companion;
                return Float.valueOf(0.0f);
        }
    }
}
