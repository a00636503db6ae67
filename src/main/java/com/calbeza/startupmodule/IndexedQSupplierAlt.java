/*
 * Runs one of two LocationSetupView helpers on the stored view when invoked. The selector fixed at
 * construction picks which one.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedQSupplierAlt implements Function0 {
    public final int selector;
    public final LocationSetupView target;

    public IndexedQSupplierAlt(LocationSetupView locationSetupView, int selector) {
        this.selector = selector;
        this.target = locationSetupView;
    }

    @Override
    public final Object invoke() {
        // Selector 0 calls _ill$lambda$9$lambda$8. Every other selector starts the location flow
        // through startLocationFlowAction.
        switch (this.selector) {
            case 0:
                return LocationSetupView._ill$lambda$9$lambda$8(this.target);
            default:
                return LocationSetupView.startLocationFlowAction(this.target);
        }
    }
}
