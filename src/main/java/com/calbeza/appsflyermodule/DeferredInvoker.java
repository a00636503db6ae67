/*
 * Bundles a target object with an integer kind so that a deferred, no-argument call can later run
 * one of twelve actions on that target. Callers build an instance with a target and a kind, and
 * pass it on as a Kotlin Function0. When invoke runs, the kind picks the action and the target is
 * cast to the type that action needs. Most kinds hand off to a static helper on the target's
 * class. Kinds 9 to 11 compute a value in place.
 */
package com.calbeza.appsflyermodule;

import android.util.DisplayMetrics;

import com.calbeza.cardstack.CardStack;
import com.calbeza.cardstack.SkeletonLoadingBar;
import com.calbeza.cardstack.WebViewCard;
import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.mainmodule.DialogueView;
import com.calbeza.mainmodule.OverlayPanelView;
import com.calbeza.mainmodule.SkeletonScreenView;
import com.calbeza.sportsbook.HomeView;

import device.DeviceInfo;
import holder.ValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import login.LoginPanelView;
import login.AnimatedOverlayView;

public final class DeferredInvoker implements Function0 {
    public final int kind;
    public final Object target;

    public DeferredInvoker(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        DisplayMetrics displayMetrics;
        // The kind must match the target's real type. A mismatched pair fails with a
        // ClassCastException only when invoke runs, not when the instance is built.
        switch (this.kind) {
            case 0:
                return AppsFlyerTracker.runDeferred((AppsFlyerTracker) this.target);
            case 1:
                CardStack.Companion companion = CardStack.Companion;
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
            case 2:
                return SkeletonLoadingBar.scheduleNext((SkeletonLoadingBar) this.target);
            case 3:
                return WebViewCard.onDeferredLoad((WebViewCard) this.target);
            case 4:
                int rowCount = SkeletonScreenView.ROW_COUNT;
                ((SkeletonScreenView) this.target).layoutChildren();
                return Unit.INSTANCE;
            case 5:
                return CasinoWebsiteView.onDeferredAction((CasinoWebsiteView) this.target);
            case 6:
                return DialogueView.onDeferredClose((DialogueView) this.target);
            case 7:
                return OverlayPanelView.onDeferredShow((OverlayPanelView) this.target);
            case 8:
                return HomeView.onDeferredRefresh((HomeView) this.target);
            case 9:
                // Reads the live display metrics from the device context on every call, so a
                // rotation between calls changes the result.
                displayMetrics = ((DeviceInfo) this.target).context.getResources().getDisplayMetrics();
                // Formats width then height, for example 1080 by 2400 pixels gives "1080x2400".
                return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            case 10:
                LoginPanelView.Companion panelCompanion = LoginPanelView.Companion;
                // Returns the panel height negated, for example a height of 300 gives -300.
                return -((LoginPanelView) this.target).getPanelHeight();
            case 11:
                int bubbleCount = AnimatedOverlayView.BubbleView.BUBBLE_COUNT;
                return ((AnimatedOverlayView.BubbleView) this.target).getBubbleWidth();
            default:
                // Any kind other than 0 to 11 lands here, and the target must be a
                // ValueHolder.Resolved or the cast throws.
                return ((ValueHolder.Resolved) ((ValueHolder) this.target)).resolve();
        }
    }
}
