/*
 * Painter taking a rectangle and a canvas: kind 0 draws the secondary passcode dot, and any other
 * kind draws the highlighted indicator dot.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.CanvasRenderer;
import com.calbeza.gen6.ui.ScaledRect;

import kotlin.jvm.functions.Function2;

public final class RectPairFunction4 implements Function2 {
    // selects the lambda body that invoke() runs
    public final int kind;

    public RectPairFunction4(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // Both inputs are cast before branching, so wrong types fail the same way whichever kind
        // is set.
        ScaledRect rect = (ScaledRect) obj;
        CanvasRenderer canvas = (CanvasRenderer) obj2;
        switch (i) {
            case 0:
                return PasscodeDot.drawSecondaryDot(rect, canvas);
            default:
                return IndicatorDot.paintHighlight(rect, canvas);
        }
    }
}
