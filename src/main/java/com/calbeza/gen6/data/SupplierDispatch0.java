/*
 * Acts as a no-argument Kotlin function whose result is picked by an index fixed at construction,
 * so one class can stand in for many small factories. Indices 0 to 7 return the matching
 * AttributeKey results. Indices 8 to 20 build a new object, call a static method or return a fixed
 * Float or Unit. Any other index, negatives included, falls through to a new empty ArrayList.
 * Results from constructors are new on each call, and the instance itself stores nothing but the
 * index.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.net.HttpClient;
import com.calbeza.gen6.util.BindingRegistry;
import com.calbeza.loginmodule.LoginSettings;
import com.calbeza.loginmodule.PinSetupController;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.mainmodule.TextStylesKt;
import com.calbeza.sportsbook.AppDelegate;
import login.AnimatedOverlayView;
import login.HyperlinkTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tech.solnovia.sdk.XpointSdk;

public final class SupplierDispatch0 implements Function0 {
    // selects which factory invoke() runs
    public final int index;

    public SupplierDispatch0(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return AttributeKey.keyForDispatch0Case0();
        }
        if (i == 1) {
            return AttributeKey.keyForDispatch0Case1();
        }
        if (i == 2) {
            return AttributeKey.keyForDispatch0Case2();
        }
        if (i == 3) {
            return AttributeKey.keyForDispatch0Case3();
        }
        if (i == 4) {
            return AttributeKey.keyForDispatch0Case4();
        }
        if (i == 5) {
            return AttributeKey.keyForDispatch0Case5();
        }
        if (i == 6) {
            return AttributeKey.keyForDispatch0Case6();
        }
        if (i == 7) {
            return AttributeKey.keyForDispatch0Case7();
        }
        // the unused reads below only make sure the owning class is initialized
        if (i == 8) {
            DataManager.Companion companion = DataManager.Companion;
            return new StemRegistry();
        }
        if (i == 9) {
            SportsConfiguration.Companion companion = SportsConfiguration.Companion;
            return new HttpClient();
        }
        if (i == 10) {
            return new SportsConfiguration();
        }
        if (i == 11) {
            BindingRegistry.Companion companion = BindingRegistry.Companion;
            return new LinkedHashMap<>();
        }
        if (i == 12) {
            PinSetupController.Companion companion = PinSetupController.Companion;
            return new LoginSettings();
        }
        if (i == 13) {
            return TextStylesKt.smallCenteredWrapped();
        }
        if (i == 14) {
            return MainModule.reloadMementoStatic();
        }
        if (i == 15) {
            return MainModule.refreshMementoOnly();
        }
        if (i == 16) {
            int unsetCode = MainModule.UNSET_CODE;
            // The float is boxed, so callers get a java.lang.Float through the Object return type
            // and must cast before use.
            return 0.95F;
        } else if (i == 17) {
            AppDelegate.Companion companion = AppDelegate.Companion;
            return new LinkedHashMap<>();
        } else {
            if (i == 18) {
                HyperlinkTextView.Companion companion = HyperlinkTextView.Companion;
                // Kotlin's Unit singleton is returned for this index, so the caller gets no data
                // value.
                return Unit.INSTANCE;
            }
            if (i == 19) {
                int initMarker = AnimatedOverlayView.INIT_MARKER;
                return 1.0F;
            } else if (i == 20) {
                return XpointSdk.czzfcwttcyccppjgkgrwxfbdhziy();
            } else {
                // Reached for every unmatched index, such as 21 or -1, and each call hands out a
                // fresh list.
                return new ArrayList();
            }
        }
    }
}
