/*
 * Routes a one-argument callback to one of four handlers, each given the stored target, a captured
 * object and the argument. Kinds 0 to 2 react to LayoutMetrics by adjusting outline corner radii
 * or web view sizes. Any other kind handles the byte-array reply to removing alert subscriptions
 * by ID.
 */
package com.calbeza.cardstack;

import android.graphics.Outline;

import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.pushnotificationslib.AlertsAPI;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class CardOutlineRouter implements Function1 {
    public final int kind;
    public final Object target;
    public final Object captured;

    public CardOutlineRouter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.captured = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        // For kinds 1 and 2 the target is the web view and the captured object is the card view
        // that owns it. In kind 0 the card view is the target and the captured object is an
        // Outline.
        switch (this.kind) {
            case 0:
                return StackedCardView.CardOutlineProvider.updateCornerRadii((StackedCardView) this.target, (Outline) this.captured, (LayoutMetrics) obj);
            case 1:
                return WebCardView.updateWebViewHeight((BaseWebView) this.target, (WebCardView) this.captured, (LayoutMetrics) obj);
            case 2:
                return GamesCardView.onWebViewLayout((BaseWebView) this.target, (GamesCardView) this.captured, (LayoutMetrics) obj);
            default:
                // Here the target is the ID list that was sent, and the argument is the raw
                // response bytes.
                return AlertsAPI.removeSubscriptionsByIdsCallback((ArrayList) this.target, (AlertsAPI) this.captured, (byte[]) obj);
        }
    }
}
