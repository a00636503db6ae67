/*
 * Passes one argument to a helper on the target view, chosen by the selector fixed at
 * construction. Three cases take a Float for rotation, icon scale or message updates, and the
 * default takes LayoutMetrics for a SetupPage text area.
 */
package com.calbeza.startupmodule;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function1;

public final class IndexedViewFunctionAlt implements Function1 {
    public final int selector;
    public final ScaledViewGroup target;

    /**
     * scaledViewGroup must be the view type that its selector's case expects, or the cast in
     * invoke throws ClassCastException.
     */
    public IndexedViewFunctionAlt(ScaledViewGroup scaledViewGroup, int selector) {
        this.selector = selector;
        this.target = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 rotates a SplashAnimationView, 1 scales a SplashLogo icon and 2 updates a
        // LocationSetupView message. Each of these unboxes a non-null Float first.
        switch (this.selector) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                return SplashAnimationView.applyRotation$lambda$43((SplashAnimationView) this.target, floatValue);
            case 1:
                float floatValue2 = ((Float) obj).floatValue();
                return SplashLogo.applyIconScale$lambda$16((SplashLogo) this.target, floatValue2);
            case 2:
                float floatValue3 = ((Float) obj).floatValue();
                return LocationSetupView._message$lambda$35$lambda$34((LocationSetupView) this.target, floatValue3);
            default:
                // Any selector outside 0 to 2 reaches this case and expects LayoutMetrics rather
                // than a Float.
                LayoutMetrics layoutMetrics = (LayoutMetrics) obj;
                return SetupPage.onTextRectChanged$lambda$2((SetupPage) this.target, layoutMetrics);
        }
    }
}
