/*
 * Sends one argument to an update on a view chosen by the selector fixed at construction.
 * Selectors 0 to 2 take a Float, and any other selector takes LayoutMetrics for a SetupPage.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexedScaleFunctionAlt implements Function1 {
    public final int selector;
    public final ScaledViewGroup target;

    /**
     * scaledViewGroup must be the subtype that the selector's case casts to, or invoke throws
     * ClassCastException.
     */
    public IndexedScaleFunctionAlt(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        ScaledViewGroup scaledViewGroup = this.target;
        switch (this.selector) {
            case 0:
                // Selector 0 sets horizontal scale directly on a LoadingIndicator.Pointer, the
                // same as selector 0 of IndexedScaleFunction, and returns Unit.
                float floatValue = ((Float) obj).floatValue();
                int defaultIndex = LoadingIndicator.Pointer.DEFAULT_INDEX;
                ((LoadingIndicator.Pointer) scaledViewGroup).setScaleX(floatValue);
                return Unit.INSTANCE;
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                // Selectors 1 and 2 forward the unboxed value to a final-scale helper on
                // SplashAnimationView or an offset helper on NotificationsSetupView.
                return SplashAnimationView.applyFinalScale$lambda$37((SplashAnimationView) scaledViewGroup, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return NotificationsSetupView.applyOffset$lambda$24((NotificationsSetupView) scaledViewGroup, floatValue3);
            default:
                // Every selector above 2, and every negative one, expects LayoutMetrics and calls
                // onRectChanged on the target as a SetupPage.
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return SetupPage.onRectChanged$lambda$3((SetupPage) scaledViewGroup, layoutMetrics);
        }
    }
}
