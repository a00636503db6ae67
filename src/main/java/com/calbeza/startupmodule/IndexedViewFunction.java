/*
 * Dispatches one argument to one of eight view helpers, picked by the selector fixed at
 * construction. The target is stored as ScaledViewGroup and cast per case to the view that the
 * helper belongs to. Most cases unbox a Float, while selector 5 takes LayoutMetrics and selector 6
 * takes a TapEvent.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class IndexedViewFunction implements Function1 {
    public final int selector;
    public final ScaledViewGroup target;

    /**
     * The selector and target must agree. For example, selector 4 needs a GreenScreen and selector
     * 6 a ContactServicesView, or invoke throws ClassCastException.
     */
    public IndexedViewFunction(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0 to 4 take a Float and drive a mask position, an underline alpha, an icon
        // offset, a bar position or a spinner rotation on their respective views.
        switch (this.selector) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                return PulseView.MaskedBarsView.onMaskX$lambda$40((PulseView.MaskedBarsView) this.target, floatValue);
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                return LoadingIndicator.applyUnderlineAlpha$lambda$12((LoadingIndicator) this.target, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return SplashView.LoadingSpinner.onMoveIconDown$lambda$18((SplashView.LoadingSpinner) this.target, floatValue3);
            case 3:
                float floatValue4 = ((Float) obj).floatValue();
                return SplashAnimationView.applyBarX$lambda$28((SplashAnimationView) this.target, floatValue4);
            case 4:
                float floatValue5 = ((Float) obj).floatValue();
                return GreenScreen.setSpinnerRotationAction$lambda$15((GreenScreen) this.target, floatValue5);
            case 5:
                // Selector 5 passes LayoutMetrics to a LocationSetupView logo layout helper
                // instead of a float.
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return LocationSetupView._logo$lambda$32$lambda$31((LocationSetupView) this.target, layoutMetrics);
            case 6:
                // Selector 6 casts the argument straight to TapEvent inside the call and forwards
                // it as a call tap.
                return ContactServicesView.onCallTapped$lambda$20((ContactServicesView) this.target, (TapEvent) obj);
            default:
                // Selectors above 6 and negative ones unbox a Float and set the content alpha of a
                // ForceUpdateScreen.
                float floatValue6 = ((Float) obj).floatValue();
                return ForceUpdateScreen.setContentAlpha$lambda$25((ForceUpdateScreen) this.target, floatValue6);
        }
    }
}
