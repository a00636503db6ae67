/*
 * Holds a selector and three captured objects and adapts one incoming value to either a
 * geolocation failure handler or a color interpolation step.
 */
package com.calbeza.geolocationmodule;

import com.calbeza.gen6.ui.ArgbColor;

import kotlin.jvm.functions.Function1;

import login.AnimatedOverlayView;

public final class SwitchThunk1 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The constructor takes the target first and the selector second, unlike SwitchThunk0, so
     * callers must pass arguments in this order.
     */
    public SwitchThunk1(Object obj, int i, Object obj2, Object obj3) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                return GeolocationManager.forwardAppConfigFailure((String) this.target, (String) this.argument, (GeolocationManager) this.extra, str);
            default:
                // This case unboxes a Float, so a null or non-Float input throws when invoked,
                // while case 0 expects a String.
                float f = ((Float) obj).floatValue();
                return AnimatedOverlayView.lerpColorStep((AnimatedOverlayView) this.target, (ArgbColor) this.argument, (ArgbColor) this.extra, f);
        }
    }
}
