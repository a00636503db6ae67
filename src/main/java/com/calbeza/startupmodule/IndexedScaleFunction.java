/*
 * Dispatches one argument to an update on a view, chosen by the selector fixed at construction.
 * The target is cast to the view type that each case expects. Float cases drive scale, position or
 * alpha, the tap case forwards a TapEvent, and the default forwards LayoutMetrics.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexedScaleFunction implements Function1 {
    public final int selector;
    public final ScaledViewGroup target;

    /**
     * The runtime class of scaledViewGroup must suit its selector. For example, selector 3 needs a
     * NotificationsSetupView, or invoke throws ClassCastException.
     */
    public IndexedScaleFunction(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        ScaledViewGroup scaledViewGroup = this.target;
        switch (this.selector) {
            case 0:
                // Selector 0 unboxes the Float and sets the horizontal scale directly on the
                // target as a LoadingIndicator.Pointer. It returns Unit because nothing else is
                // produced.
                float floatValue = ((Float) obj).floatValue();
                int defaultIndex = LoadingIndicator.Pointer.DEFAULT_INDEX;
                ((LoadingIndicator.Pointer) scaledViewGroup).setScaleX(floatValue);
                return Unit.INSTANCE;
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                // Selector 1 moves the spinner icon using the unboxed value and returns the
                // helper's result.
                return SplashView.LoadingSpinner.onMoveIconTo$lambda$17((SplashView.LoadingSpinner) scaledViewGroup, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return SplashAnimationView.applyProgressAlpha$lambda$40((SplashAnimationView) scaledViewGroup, floatValue3);
            case 3:
                // Selector 3 expects a TapEvent argument rather than a Float.
                TapEvent tapEvent = (TapEvent) obj;
                return NotificationsSetupView.handleTap$lambda$22$lambda$10((NotificationsSetupView) scaledViewGroup, tapEvent);
            default:
                // Selectors 4 and above, and negative ones, expect LayoutMetrics and position the
                // logo of a ForceUpdateScreen.
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return ForceUpdateScreen.positionLogo$lambda$35((ForceUpdateScreen) scaledViewGroup, layoutMetrics);
        }
    }
}
