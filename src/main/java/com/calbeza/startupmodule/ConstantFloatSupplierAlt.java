/*
 * Holds one float fixed at construction and returns it boxed as a Float on every invoke, acting
 * the same way as ConstantFloatSupplier.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class ConstantFloatSupplierAlt implements Function0 {
    public final float value;

    public ConstantFloatSupplierAlt(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int reservedIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
        return Float.valueOf(this.value);
    }
}
