/*
 * Takes a rectangle and a canvas renderer and delegates to IndicatorDot.paintDefault, returning
 * whatever that returns.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.CanvasRenderer;
import com.calbeza.gen6.ui.ScaledRect;

import kotlin.jvm.functions.Function2;

public final class RectPairFunction3 implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ScaledRect rect = (ScaledRect) obj;
        return IndicatorDot.paintDefault(rect, (CanvasRenderer) obj2);
    }
}
