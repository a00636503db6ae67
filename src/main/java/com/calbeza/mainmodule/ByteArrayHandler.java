/*
 * Adapts a one-argument function call to one of two static handlers picked by action, casting the
 * untyped argument and the two captured values to the types each handler expects.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

public final class ByteArrayHandler implements Function1 {
    public final int action;
    public final Object first;
    public final Object second;

    public ByteArrayHandler(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 reaches the byte-array branch; every other value, negatives included, runs the
        // home-tab layout, so first and second must then be a MainModule and a TappableView or the
        // casts throw ClassCastException.
        switch (action) {
            case 0:
                {
                    byte[] data = (byte[]) obj;
                    return ModuleLoader.onDataLoaded((LoaderPayload) first, (ModuleLoader) this.second, data);
                }
            default:
                {
                    TappableView homeTabView = (TappableView) this.second;
                    LayoutMetrics metrics = (LayoutMetrics) obj;
                    return InnovationWebsiteView.layoutHomeTab((MainModule) first, homeTabView, metrics);
                }
        }
    }
}
