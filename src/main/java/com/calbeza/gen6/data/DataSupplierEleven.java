/*
 * Maps a fixed index to one of twenty-four value producers behind Kotlin's Function0. Indexes 0 to
 * 11 call AttributeKey.lazyInit300 to lazyInit311, continuing after DataSupplierTen's lazyInit299.
 * The remaining indexes build fresh collections, fetch styles or display metrics, return Unit, or
 * return fixed float values. Each invoke re-runs its branch, so the collections it builds are new
 * on every call.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.gen6.ui.DisplayState;
import com.calbeza.gen6.validation.ValidationQueue;
import com.calbeza.loginmodule.LoginStyles;
import com.calbeza.mainmodule.TextStylesKt;
import com.calbeza.startupmodule.ContactServicesView;
import com.calbeza.startupmodule.ForceUpdateScreen;
import com.calbeza.startupmodule.GreenScreen;
import login.CheckboxView;
import login.LoginView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DataSupplierEleven implements Function0 {
    public final int $id;
    /**
     * Unchecked: an index below 0 or above 22 falls through to the default branch.
     */
    public DataSupplierEleven(final int action) {
        this.$id = action;
    }
    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit300();
            case 1:
                return AttributeKey.lazyInit301();
            case 2:
                return AttributeKey.lazyInit302();
            case 3:
                return AttributeKey.lazyInit303();
            case 4:
                return AttributeKey.lazyInit304();
            case 5:
                return AttributeKey.lazyInit305();
            case 6:
                return AttributeKey.lazyInit306();
            case 7:
                return AttributeKey.lazyInit307();
            case 8:
                return AttributeKey.lazyInit308();
            case 9:
                return AttributeKey.lazyInit309();
            case 10:
                return AttributeKey.lazyInit310();
            case 11:
                return AttributeKey.lazyInit311();
            case 12:
                // A new empty list on every call, so two results from this supplier are never the
                // same list.
                return new ArrayList<Object>();
            case 13:
                // Reading this static companion field makes the JVM run its declaring class's
                // static initialization first, if it has not yet run.
                final TopicSubscriptionManager.Companion companion = TopicSubscriptionManager.Companion;
                return new LinkedHashMap();
            case 14:
                return DisplayState.getDisplayMetrics2();
            case 15:
                // Returns Kotlin's single Unit object, not null.
                return Unit.INSTANCE;
            case 16:
                final int token = BaseWebView.initToken;
                return new ValidationQueue();
            case 17:
                return LoginStyles.getDefaultStyle();
            case 18:
                return TextStylesKt.largeBoldCentered();
            case 19:
                final int token2 = GreenScreen.initToken;
                // Boxed as a Float because invoke returns Object; the same holds for the 1.0f and
                // 0.0f branches below.
                return 360.0f;
            case 20:
                return ContactServicesView.largeStyle();
            case 21:
                final ForceUpdateScreen.Companion companion5 = ForceUpdateScreen.Companion;
                return 1.0f;
            case 22:
                final int token3 = CheckboxView.CheckboxIcon.initToken;
                return 1.0f;
            // Index 23 and every index the cases miss, for example -5 or 99, return 0.0f.
            default:
                final LoginView.Companion companion7 = LoginView.Companion;
                return 0.0f;
        }
    }
}
