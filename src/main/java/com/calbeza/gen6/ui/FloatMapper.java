/*
 * Maps a Float input through one of three easing functions chosen by a stored index, for use as a
 * one-argument Kotlin function.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function1;

public final class FloatMapper implements Function1 {
    // selects which easing invoke() applies
    public final int index;

    public FloatMapper(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        // A non-Float input throws ClassCastException, and a null input throws
        // NullPointerException on unboxing.
        float f = (Float) obj;
        if (i == 0) {
            return Easing.Companion.getEaseOut().invoke(f);
        } else if (i == 1) {
            return EasingKt.applyOutCubic(f);
        } else {
            return QuinticEasings.easeInOut(f);
        }
    }
}
