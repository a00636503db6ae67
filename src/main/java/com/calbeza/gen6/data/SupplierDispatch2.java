/*
 * Another index-selected no-argument Kotlin function. Indices 0 to 5 return the matching
 * AttributeKey results. Indices 6 to 12 build new objects, return Unit or a boxed Float, or return
 * the results of static calls. Every other index returns SearchTextField.regularTextFormat().
 * Unlike the other dispatchers in this package, the fallback is not an empty list, so an
 * out-of-range index quietly produces a text format object.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.util.Utilities;
import com.calbeza.pushnotificationslib.PushManager;
import login.AnimatedOverlayView;
import app.search.SearchTextField;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tech.solnovia.sdk.XpointSdkApi;

public final class SupplierDispatch2 implements Function0 {
    // selects which factory invoke() runs
    public final int index;

    public SupplierDispatch2(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return AttributeKey.keyForDispatch2Case0();
        }
        if (i == 1) {
            return AttributeKey.keyForDispatch2Case1();
        }
        if (i == 2) {
            return AttributeKey.keyForDispatch2Case2();
        }
        if (i == 3) {
            return AttributeKey.keyForDispatch2Case3();
        }
        if (i == 4) {
            return AttributeKey.keyForDispatch2Case4();
        }
        if (i == 5) {
            return AttributeKey.keyForDispatch2Case5();
        }
        // the unused reads below only make sure the owning class is initialized
        if (i == 6) {
            DataManager.Companion companion = DataManager.Companion;
            return new Utilities();
        }
        if (i == 7) {
            Stem.Companion companion = Stem.Companion;
            return new ArrayList();
        }
        if (i == 8) {
            return Unit.INSTANCE;
        }
        if (i == 9) {
            return PushManager.Companion.openSettingsAction();
        }
        if (i == 10) {
            channels.ChannelFactory channelFactory = channels.ChannelFactory.INSTANCE;
            return new channels.Channel();
        } else if (i == 11) {
            int initMarker = AnimatedOverlayView.INIT_MARKER;
            // Boxed Float, so callers receive it as Object and must cast to Float.
            return 360.0F;
        } else if (i == 12) {
            return XpointSdkApi.JurisdictionAreas.a();
        } else {
            // Serves index 13 and also every index not matched above, including negatives.
            return SearchTextField.regularTextFormat();
        }
    }
}
