/*
 * Bundles an integer selector with two captured objects, so one Function0 class can stand for four
 * no-argument actions: a location request, a web view layout step, a URL open, or an error view
 * tap. invoke() casts the captured objects to the types the chosen case needs and returns that
 * static call's result.
 */
package com.calbeza.geolocationmodule;

import android.content.Context;
import android.net.Uri;

import com.calbeza.gen6.ui.LayoutMetrics;
import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.sportsbook.AppDelegate;

import kotlin.jvm.functions.Function0;

import login.ErrorMessageView;

public final class SwitchThunk0 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;
    public final Object argument;

    public SwitchThunk0(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 2 have their own cases, and any other value, including negatives, runs the
        // error-view case. A captured object of the wrong type fails with ClassCastException only
        // when invoke() runs, not at construction.
        switch (this.kind) {
            case 0:
                return GeolocationManager.requestLocationFor((GeolocationManager) this.target, (Context) this.argument);
            case 1:
                // The argument order is reversed here: the metrics come first and the view second.
                return CasinoWebsiteView.applyWebViewLayout((LayoutMetrics) this.argument, (CasinoWebsiteView) this.target);
            case 2:
                return AppDelegate.openTargetUrlBridge((AppDelegate) this.target, (Uri) this.argument);
            default:
                return ErrorMessageView.onDestinationTapped((ErrorMessageView) this.target, (ErrorMessageView.ErrorViewState) this.argument);
        }
    }
}
