/*
 * Routes one callback argument to one of six handlers, each given the stored target and a captured
 * object. The kinds cover a card offset, search bar alignment, an analytics send result,
 * phone-link text, decoding global alerts, and an error-view info tap. The kind fixes which types
 * the target, captured object and argument must have.
 */
package com.calbeza.cardstack;

import android.content.Context;

import com.calbeza.gen6.reporting.AnalyticsApiEventLogger;
import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.gen6.ui.TapEvent;
import com.calbeza.mainmodule.PhoneLinkTextView;
import com.calbeza.pushnotificationslib.AlertsAPI;

import kotlin.jvm.functions.Function1;

import login.ErrorMessageView;

public final class CardStackCallbackRouter implements Function1 {
    public final int kind;
    public final Object target;
    public final Object captured;

    public CardStackCallbackRouter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.captured = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                float floatValue = (Float) obj;
                // The Float is unboxed first, so a null argument throws before the offset is
                // applied.
                return CardStack.applyCardOffset((StackCard) this.captured, floatValue, (CardStack) this.target);
            case 1:
                return WebCardView.alignSearchBar((CardSearchBar) this.target, (WebCardView) this.captured, (LayoutMetrics) obj);
            case 2:
                return AnalyticsApiEventLogger.onSendSuccess((AnalyticsApiEventLogger) this.target, (String) this.captured, (byte[]) obj);
            case 3:
                String text = (String) obj;
                // The marked text is set as a side effect, and the same string is then returned to
                // the caller unchanged.
                PhoneLinkTextView.setMarkedText((PhoneLinkTextView) this.target, (Context) this.captured, text);
                return text;
            case 4:
                // Here the target is the caller's result callback, and it is passed after the
                // AlertsAPI instance together with the raw bytes.
                Function1 callback = (Function1) this.target;
                return AlertsAPI.decodeGlobalAlertsCallback((AlertsAPI) this.captured, callback, (byte[]) obj);
            default:
                // Every kind from 5 up lands here, so the target must be an ErrorViewState and the
                // captured object an ErrorMessageView.
                return ErrorMessageView.onInfoButtonTapped((ErrorMessageView.ErrorViewState) this.target, (ErrorMessageView) this.captured, (TapEvent) obj);
        }
    }
}
