/*
 * Produces a value from the target depending on the selector. Selector 0 reads a float offset from
 * a SplashAnimationView. Any other selector builds a new PooledBitmapView from the target as a
 * Context.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import com.calbeza.gen6.ui.PooledBitmapView;

import kotlin.jvm.functions.Function0;

public final class IndexedHolderSupplier implements Function0 {
    public final int selector;
    public final Object target;

    /**
     * obj must be a SplashAnimationView when selector is 0 and a Context otherwise, or invoke
     * throws ClassCastException.
     */
    public IndexedHolderSupplier(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.selector) {
            case 0:
                return Float.valueOf(SplashAnimationView.getCurrentOffset((SplashAnimationView) obj));
            default:
                ContactServicesView.Companion companion = ContactServicesView.Companion;
                return new PooledBitmapView((Context) obj);
        }
    }
}
