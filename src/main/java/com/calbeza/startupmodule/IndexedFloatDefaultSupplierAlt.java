/*
 * Returns a default picked by the selector fixed at construction. It is usually a boxed Float, but
 * one case yields a ContactServicesView heading style instead.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedFloatDefaultSupplierAlt implements Function0 {
    public final int selector;

    public IndexedFloatDefaultSupplierAlt(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selectors 0, 1 and 2 give 1.0f, selector 3 gives headingStyle(), and any other value
        // gives 0.0f. Callers must handle both result types.
        switch (this.selector) {
            case 0:
                int pointerIndex = LoadingIndicator.Pointer.DEFAULT_INDEX;
                return Float.valueOf(1.0f);
            case 1:
                int defaultOffset = SplashLogo.DEFAULT_OFFSET;
                return Float.valueOf(1.0f);
            case 2:
                int notificationsIndex = NotificationsSetupView.DEFAULT_INDEX;
                return Float.valueOf(1.0f);
            case 3:
                return ContactServicesView.headingStyle();
            default:
                int defaultState = StartupScreen.DEFAULT_STATE;
                return Float.valueOf(0.0f);
        }
    }
}
