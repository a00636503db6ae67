/*
 * Produces one of three values chosen by the selector fixed at construction. Two cases box a float
 * computed from a SplashAnimationView or a SplashLogo, and the default builds a LayoutHost from a
 * Context.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import com.calbeza.gen6.ui.LayoutHost;

import kotlin.jvm.functions.Function0;

public final class IndexedContextSupplierTwo implements Function0 {
    public final int selector;
    public final Object target;

    /**
     * obj must match its selector: a SplashAnimationView for 0, a SplashLogo for 1, and a Context
     * otherwise. A mismatch throws ClassCastException.
     */
    public IndexedContextSupplierTwo(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.selector) {
            case 0:
                return Float.valueOf(SplashAnimationView.getNextAngle$lambda$50((SplashAnimationView) obj));
            case 1:
                return Float.valueOf(SplashLogo._loginIcon$lambda$4$lambda$3((SplashLogo) obj));
            default:
                // Every selector other than 0 or 1 reaches this case and gets a fresh LayoutHost
                // per call.
                ContactServicesView.Companion companion = ContactServicesView.Companion;
                return new LayoutHost((Context) obj);
        }
    }
}
