/*
 * Returns 34 minus the float given at construction, boxed. For example, value 10 gives 24.0f, and
 * value 40 gives -6.0f because the result is not clamped.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class InverseOffsetSupplier implements Function0 {
    public final float value;

    public InverseOffsetSupplier(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int reservedIndex = SplashView.LoadingSpinner.RESERVED_INDEX;
        // The int 34 is promoted to float before the subtraction, so the result keeps any
        // fractional part of value.
        return Float.valueOf(34 - this.value);
    }
}
