/*
 * Maps a fixed index to one of seventeen value producers behind Kotlin's Function0. Indexes 0 to 7
 * call AttributeKey.lazyInit312 to lazyInit319, bridging DataSupplierEleven's lazyInit311 and
 * DataSupplierThirteen's lazyInit320. The rest create new empty lists, maps or an HttpClient,
 * prune observers, run a pending login callback, or return 0.0f.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.net.HttpClient;
import com.calbeza.gen6.reporting.ReportingConstants;
import com.calbeza.gen6.ui.DisplayState;
import com.calbeza.geolocationmodule.GeolocationManager;
import login.CheckboxView;
import login.LoginView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class DataSupplierTwelve implements Function0 {
    public final int $id;

    /**
     * Unchecked: an index below 0 or above 15 reaches the default branch.
     */
    public DataSupplierTwelve(final int action) {
        this.$id = action;
    }
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit312();
            case 1:
                return AttributeKey.lazyInit313();
            case 2:
                return AttributeKey.lazyInit314();
            case 3:
                return AttributeKey.lazyInit315();
            case 4:
                return AttributeKey.lazyInit316();
            case 5:
                return AttributeKey.lazyInit317();
            case 6:
                return AttributeKey.lazyInit318();
            case 7:
                return AttributeKey.lazyInit319();
            case 8:
                return new ArrayList<Object>();
            case 9:
                final TopicSubscriptionManager.Companion companion = TopicSubscriptionManager.Companion;
                return new LinkedHashMap();
            case 10:
                return new ArrayList<Object>();
            case 11:
                final ReportingConstants.Companion COMPANION = ReportingConstants.Companion;
                // Each call returns a new, empty list typed for Long elements.
                return new ArrayList<Long>();
            case 12:
                return DisplayState.ObserverRegistry.pruneObservers();
            case 13:
                final GeolocationManager.Companion companion5 = GeolocationManager.Companion;
                // Builds a new HttpClient on every invoke; no instance is shared through this
                // supplier.
                return new HttpClient();
            case 14:
                final int token = CheckboxView.CheckboxIcon.initToken;
                return 0.0f;
            case 15:
                return LoginView.bridgeInvokePendingCallback();
            // Index 16 and every index the cases miss, such as -1 or 20, get a new empty
            // LinkedHashMap.
            default:
                return new LinkedHashMap<>();
        }
    }
}
