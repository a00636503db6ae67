/*
 * Sends a layout, tap or visibility value to a host-specific handler; both the argument type and
 * the host's required class change with action, so callers must pair them.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutHost;
import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

/** Dispatches to a callback of the captured host, whose type depends on {@code action}. */
public final class ViewDispatcher implements Function1 {
    public final int action;
    public final LayoutHost host;

    public ViewDispatcher(LayoutHost host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (action) {
            case 0:
                // Only this branch takes the host as a plain LayoutHost, so it accepts any host.
                return PanelView.applyLayout(host, (LayoutMetrics) obj);
            case 1:
                return DialogueView.applyLayout((DialogueView) host, (LayoutMetrics) obj);
            case 2:
                // Host must be a ButtonView and the argument a TapEvent, or the casts throw
                // ClassCastException.
                return ButtonView.onTap((ButtonView) host, (TapEvent) obj);
            default:
                {
                    // Unboxing throws NullPointerException if the argument is null.
                    boolean visible = (Boolean) obj;
                    return InnovationWebsiteView.onVisibilityChanged((InnovationWebsiteView) host, visible);
                }
        }
    }
}
