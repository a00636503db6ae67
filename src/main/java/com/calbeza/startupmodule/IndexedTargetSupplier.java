/*
 * Returns a value from one of two NotificationsSetupView helpers on the stored view, chosen by the
 * selector fixed at construction.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedTargetSupplier implements Function0 {
    public final int selector;
    public final NotificationsSetupView target;

    public IndexedTargetSupplier(NotificationsSetupView notificationsSetupView, int selector) {
        this.selector = selector;
        this.target = notificationsSetupView;
    }

    @Override
    public final Object invoke() {
        // Selector 0 returns the default illustration. Any other value calls startCycle$lambda$19
        // and returns its result.
        switch (this.selector) {
            case 0:
                return NotificationsSetupView.getDefaultIllustration$lambda$5(this.target);
            default:
                return NotificationsSetupView.startCycle$lambda$19(this.target);
        }
    }
}
