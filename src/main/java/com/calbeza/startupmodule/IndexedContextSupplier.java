/*
 * Produces a value on demand from one of five sources chosen by the selector. The target is stored
 * as Object and cast separately in each case. Selectors 0 to 3 call a static helper on a specific
 * view instance. Any other selector builds a new ScaledViewGroup from the target as a Context.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import com.calbeza.gen6.ui.ScaledViewGroup;

import kotlin.jvm.functions.Function0;

public final class IndexedContextSupplier implements Function0 {
    public final int selector;
    public final Object target;

    /**
     * obj must match the type that the selector's case casts it to, or invoke throws
     * ClassCastException.
     */
    public IndexedContextSupplier(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.selector) {
            case 0:
                return LoadingIndicator.Pointer.buildFadeAnim$lambda$8((LoadingIndicator.Pointer) obj);
            case 1:
                return SplashAnimationView.advanceAngleLoop$lambda$36((SplashAnimationView) obj);
            case 2:
                // The SplashLogo helper returns a primitive float, so it is boxed to fit the
                // Object return type.
                return Float.valueOf(SplashLogo._loginError$lambda$11$lambda$4((SplashLogo) obj));
            case 3:
                return LocationSetupView.notifyListener((LocationSetupView) obj);
            default:
                ContactServicesView.Companion companion = ContactServicesView.Companion;
                // A new ScaledViewGroup is built on each call, so callers never receive a shared
                // instance.
                return new ScaledViewGroup((Context) obj);
        }
    }
}
