/*
 * Forwards one argument to an InnovationWebsiteView handler picked by action: an int array goes to
 * applyLocation, and for any other action the argument is unboxed as a float progress value.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function1;

public final class PayloadCallback implements Function1 {
    public final int action;
    public final InnovationWebsiteView view;

    public PayloadCallback(InnovationWebsiteView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (action) {
            case 0:
                return InnovationWebsiteView.applyLocation(view, (int[]) obj);
            default:
                {
                    // Unboxing throws NullPointerException for null and ClassCastException for a
                    // non-Float argument.
                    float progress = (Float) obj;
                    return InnovationWebsiteView.onProgress(view, progress);
                }
        }
    }
}
