package com.calbeza.cardstack;

import kotlin.jvm.functions.Function0;

/**
 * Returns the stored int widened to a boxed Float, so a value of 3 comes back as 3.0f and never as
 * an Integer.
 */
public final class IntConstantSupplier implements Function0 {
    public final int value;

    public IntConstantSupplier(int i) {
        this.value = i;
    }

    @Override
    public final Object invoke() {
        CardStack.Companion companion = CardStack.Companion;
        // Float.valueOf receives the int widened to float, so callers that expect a Float can use
        // this supplier.
        return Float.valueOf(this.value);
    }
}
