/*
 * Derives a weight-900, non-italic variant of a typeface through the API 28 Typeface.create
 * overload.
 */
package com.calbeza.gen6.ui;

import android.graphics.Typeface;

public final class TypefaceHelper {

    public static Typeface toHeavyWeight(Typeface typeface) {
        return Typeface.create(typeface, 900, false);
    }

}
