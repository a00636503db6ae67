/*
 * Holds one float fixed at construction and returns it boxed as a Float from every invoke, so it
 * can stand wherever a Function0 is expected.
 */
package com.calbeza.startupmodule;

import kotlin.jvm.functions.Function0;

public final class ConstantFloatSupplier implements Function0 {
    public final float value;

    public ConstantFloatSupplier(float value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int defaultOffset = SplashLogo.DEFAULT_OFFSET;
        return Float.valueOf(this.value);
    }
}
