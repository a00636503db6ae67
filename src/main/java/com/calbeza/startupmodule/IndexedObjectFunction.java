/*
 * Dispatches one argument to a view helper chosen by the selector fixed at construction. The
 * stored target is cast to a different view type in each case. Selectors 0 to 2 take a Float
 * value, while selector 3 and above take LayoutMetrics and forward them to a layout callback.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function1;

public final class IndexedObjectFunction implements Function1 {
    public final int selector;
    /**
     * Declared as ScaledViewGroup, but each case casts it to a narrower type. The object given at
     * construction must therefore be the type its selector's case expects.
     */
    public final ScaledViewGroup target;

    public IndexedObjectFunction(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both the target and the argument are cast per case. For example, selector 4 needs an
        // UnsupportedVersionView target and a LayoutMetrics argument, and a mismatch throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                // Selector 0 unboxes the Float and passes it to setPointerYEnd on the target as a
                // LoadingIndicator.
                return LoadingIndicator.setPointerYEnd((LoadingIndicator) this.target, floatValue);
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                return SplashAnimationView.applyScale$lambda$39((SplashAnimationView) this.target, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return PulseView.onPulseScale$lambda$38$lambda$24((PulseView) this.target, floatValue3);
            case 3:
                // Selectors 3 and 4 and the default case all receive LayoutMetrics. Only the
                // receiving view type differs: SplashView, UnsupportedVersionView, or
                // ForceUpdateScreen for any value from 5 up and for negatives.
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return SplashView.onLayoutChanged$lambda$17((SplashView) this.target, layoutMetrics);
            case 4:
                LayoutMetrics layoutMetrics2 = (LayoutMetrics) obj;
                return UnsupportedVersionView.onLayout$lambda$26((UnsupportedVersionView) this.target, layoutMetrics2);
            default:
                LayoutMetrics layoutMetrics3 = (LayoutMetrics) obj;
                return ForceUpdateScreen.resizeToRect$lambda$34((ForceUpdateScreen) this.target, layoutMetrics3);
        }
    }
}
