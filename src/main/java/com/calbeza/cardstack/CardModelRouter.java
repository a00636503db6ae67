/*
 * Routes one callback argument to one of three card-related handlers. Kind 0 applies LayoutMetrics
 * to page content, kind 1 sends an Integer to the games card geolocation bridge, and any other
 * kind passes a TapEvent to the loading bar.
 */
package com.calbeza.cardstack;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class CardModelRouter implements Function1 {
    public final int kind;
    public final Object target;

    public CardModelRouter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PageContentView.applyLayout((PageContentView) this.target, (LayoutMetrics) obj);
            case 1:
                // A null argument throws a NullPointerException on unboxing, before the bridge is
                // called.
                int intValue = (Integer) obj;
                return GamesCardHandler.sendGeolocationBridge((GamesCardHandler) this.target, intValue);
            default:
                return SkeletonLoadingBar.onTapped((SkeletonLoadingBar) this.target, (TapEvent) obj);
        }
    }
}
