/*
 * Returns 34 minus the stored float on every invoke. For example, 12.5 gives 21.5f, and 0 gives
 * 34.0f, which matches selector 0 of IndexedDefaultSupplier.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class InverseOffsetSupplierAlt implements Function0 {
    public final float value;

    public InverseOffsetSupplierAlt(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int reservedIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
        // 34 is widened to float for the subtraction, and a negative value raises the result above
        // 34.
        return Float.valueOf(34 - this.value);
    }
}
