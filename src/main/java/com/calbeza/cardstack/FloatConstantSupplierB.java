package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Always returns the float given to the constructor, boxed as a Float, no matter how often it is
 * invoked.
 */
public final class FloatConstantSupplierB implements Function0 {
    public final float value;

    public FloatConstantSupplierB(float f) {
        this.value = f;
    }

    @Override
    public final Object invoke() {
        CardStack.Companion companion = CardStack.Companion;
        // The value is final, so every call yields the same number.
        return Float.valueOf(this.value);
    }
}
