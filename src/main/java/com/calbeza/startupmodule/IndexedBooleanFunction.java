/*
 * Sends one argument to a NotificationsSetupView helper chosen by the selector fixed at
 * construction. One case takes a visibility flag and the other a scale value.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function1;

public final class IndexedBooleanFunction implements Function1 {
    public final int selector;
    public final NotificationsSetupView target;

    public IndexedBooleanFunction(NotificationsSetupView notificationsSetupView, int selector) {
        this.selector = selector;
        this.target = notificationsSetupView;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 unboxes a Boolean for setVisibleFlag$lambda$29. Any other selector unboxes a
        // Float for setScaleFactor$lambda$28. A null argument throws NullPointerException during
        // unboxing.
        switch (this.selector) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return NotificationsSetupView.setVisibleFlag$lambda$29(this.target, booleanValue);
            default:
                float floatValue = ((Float) obj).floatValue();
                return NotificationsSetupView.setScaleFactor$lambda$28(this.target, floatValue);
        }
    }
}
