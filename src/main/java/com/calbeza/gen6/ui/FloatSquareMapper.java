/*
 * Easing mapper on a Float input. Index 0 delegates to Easing.Companion's ease-in-out function,
 * and any other index squares the input.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function1;

public final class FloatSquareMapper implements Function1 {
    // selects which easing invoke() applies
    public final int index;

    public FloatSquareMapper(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        if (this.index == 0) {
            return Easing.Companion.getEaseInOut().invoke((Float) obj);
        }
        float t = (Float) obj;
        QuadraticEasings.Companion companion2 = QuadraticEasings.Companion;

        // Quadratic curve: 0.5 gives 0.25, while 0 and 1 map to themselves.
        return t * t;
    }
}
