/*
 * Runs one of two LocationSetupView actions on the stored view when invoked and returns that
 * action's result. The selector fixed at construction picks the action.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class IndexedQSupplier implements Function0 {
    public final int selector;
    public final LocationSetupView target;

    public IndexedQSupplier(LocationSetupView locationSetupView, int selector) {
        this.selector = selector;
        this.target = locationSetupView;
    }

    @Override
    public final Object invoke() {
        // Selector 0 calls notifyDismissDelegate. Any other value, negatives included, calls
        // showLocationServicesDisabledAction.
        switch (this.selector) {
            case 0:
                return LocationSetupView.notifyDismissDelegate(this.target);
            default:
                return LocationSetupView.showLocationServicesDisabledAction(this.target);
        }
    }
}
