/*
 * Bridges a function call either to the breach-error handler, which gets an error String, or to
 * the browser layout routine, which gets LayoutMetrics.
 */
package com.calbeza.mainmodule;

import com.calbeza.cardstack.WebBrowserView;
import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

/** Runs one of two callbacks, chosen by {@code action}, with two captured values. */
public final class CallbackAdapter implements Function1 {
    public final int action;
    public final Object first;
    public final Object second;

    public CallbackAdapter(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any action but 0 takes the layout branch, where first must be a WebBrowserView and
        // second a CasinoWebsiteView, or the casts throw ClassCastException.
        switch (action) {
            case 0:
                {
                    String error = (String) obj;
                    // The captured payload and client go first and the error String last, matching
                    // the handler's parameter order.
                    return LimitsServiceClient.handleBreachesError((PullDataProcessorSubscribePayload) first, (LimitsServiceClient) second, error);
                }
            default:
                {
                    LayoutMetrics metrics = (LayoutMetrics) obj;
                    return CasinoWebsiteView.layoutBrowser((WebBrowserView) first, (CasinoWebsiteView) second, metrics);
                }
        }
    }
}
