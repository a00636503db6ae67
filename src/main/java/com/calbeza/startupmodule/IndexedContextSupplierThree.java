/*
 * Creates a new view for the stored Context on each invoke. Selector 0 gives a GreenScreen.Logo
 * and any other selector gives a LabelView.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import com.calbeza.gen6.ui.LabelView;

import kotlin.jvm.functions.Function0;

public final class IndexedContextSupplierThree implements Function0 {
    /**
     * Typed as Context rather than Object, so both cases use it without a cast and a wrong
     * argument type is caught at compile time.
     */
    public final Context context;
    public final int selector;

    public IndexedContextSupplierThree(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        switch (this.selector) {
            case 0:
                int zero = GreenScreen.ZERO;
                return new GreenScreen.Logo(context);
            default:
                ContactServicesView.Companion companion = ContactServicesView.Companion;
                return new LabelView(context);
        }
    }
}
