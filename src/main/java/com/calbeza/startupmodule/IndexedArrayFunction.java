/*
 * Routes one argument to one of two NotificationsSetupView helpers, picked by the selector given
 * at construction.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function1;

public final class IndexedArrayFunction implements Function1 {
    public final int selector;
    public final NotificationsSetupView target;

    public IndexedArrayFunction(NotificationsSetupView notificationsSetupView, int selector) {
        this.selector = selector;
        this.target = notificationsSetupView;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument's type depends on the selector. Case 0 expects an int[] for
        // applyColors$lambda$22, and every other selector expects a non-null Float for
        // applyBottomOffset$lambda$25. A mismatch throws ClassCastException.
        switch (this.selector) {
            case 0:
                return NotificationsSetupView.applyColors$lambda$22(this.target, (int[]) obj);
            default:
                float floatValue = ((Float) obj).floatValue();
                return NotificationsSetupView.applyBottomOffset$lambda$25(this.target, floatValue);
        }
    }
}
