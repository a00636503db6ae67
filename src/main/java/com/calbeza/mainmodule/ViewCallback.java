/*
 * Applies incoming LayoutMetrics to one InnovationWebsiteView, through applyLayout for action 0
 * and applyFrameLayout for any other action.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

public final class ViewCallback implements Function1 {
    public final int action;
    public final InnovationWebsiteView view;

    public ViewCallback(InnovationWebsiteView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches take the same argument type, so only action decides which layout routine
        // runs.
        switch (action) {
            case 0:
                return InnovationWebsiteView.applyLayout(view, (LayoutMetrics) obj);
            default:
                return InnovationWebsiteView.applyFrameLayout(view, (LayoutMetrics) obj);
        }
    }
}
