/*
 * Binds one CasinoWebsiteView so each invocation passes the incoming LayoutMetrics and that view
 * to updateContainerBounds and returns its result.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

public final class CasinoViewCallback implements Function1 {
    public final CasinoWebsiteView view;

    public CasinoViewCallback(CasinoWebsiteView view) {
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        CasinoWebsiteView view = this.view;
        // The argument must be LayoutMetrics, or the cast throws ClassCastException.
        return CasinoWebsiteView.updateContainerBounds((LayoutMetrics) obj, view);
    }
}
