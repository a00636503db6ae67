package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Returns the float fixed at construction as a boxed Float every time it is invoked.
 */
public final class FloatConstantSupplierA implements Function0 {
    public final float value;

    public FloatConstantSupplierA(float f) {
        this.value = f;
    }

    @Override
    public final Object invoke() {
        int frameCount = SkeletonLoadingBar.FRAME_COUNT;
        // Boxes the value on each call, so the returned objects can differ even though the value
        // is the same.
        return Float.valueOf(this.value);
    }
}
