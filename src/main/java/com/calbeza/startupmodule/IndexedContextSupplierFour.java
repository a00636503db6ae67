/*
 * Produces one of three values chosen by the selector: a new GreenScreen.Spinner built from a
 * Context, a boxed float read from a LoadingIndicator, or the result of a LocationSetupView
 * accessor.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class IndexedContextSupplierFour implements Function0 {
    public final int selector;
    public final Object target;

    public IndexedContextSupplierFour(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.selector) {
            // Case 0 needs target to be a Context. A new Spinner is built on every invoke.
            case 0:
                int zero = GreenScreen.ZERO;
                return new GreenScreen.Spinner((Context) obj);
            case 1:
                // The primitive float from the helper is boxed so it can be returned as Object.
                return Float.valueOf(LoadingIndicator.getLowerYValue$lambda$32((LoadingIndicator) obj));
            // Every selector above 1, and any negative one, treats target as a LocationSetupView.
            default:
                return LocationSetupView.access$_showLocationServicesDisabledMessage((LocationSetupView) obj);
        }
    }
}
