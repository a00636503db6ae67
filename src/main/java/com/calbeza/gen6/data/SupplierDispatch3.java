/*
 * Index-selected no-argument Kotlin function. Indices 0 to 5 defer to AttributeKey. Indices 6 to
 * 15 return the results of static calls on several classes, a new LinkedHashMap, Unit or a boxed
 * Float. Any other index creates a new factory.ObjectFactory. Results from constructors are fresh
 * on every call. Results from static methods are returned as those methods give them, with nothing
 * cached here.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.navigation.NavigationManager;
import com.calbeza.gen6.net.UserAgent;
import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.loginmodule.LoginPreferenceLoader;
import com.calbeza.loginmodule.LoginStyles;
import com.calbeza.loginmodule.PasscodeDialogs;
import com.calbeza.loginmodule.PasscodeInputView;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SupplierDispatch3 implements Function0 {
    // selects which factory invoke() runs
    public final int index;

    public SupplierDispatch3(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return AttributeKey.keyForDispatch3Case0();
        }
        if (i == 1) {
            return AttributeKey.keyForDispatch3Case1();
        }
        if (i == 2) {
            return AttributeKey.keyForDispatch3Case2();
        }
        if (i == 3) {
            return AttributeKey.keyForDispatch3Case3();
        }
        if (i == 4) {
            return AttributeKey.keyForDispatch3Case4();
        }
        if (i == 5) {
            return AttributeKey.keyForDispatch3Case5();
        }
        if (i == 6) {
            return PrivateStreamDataProcessor.createLogTag();
        }
        // the unused reads below only make sure the owning class is initialized
        if (i == 7) {
            Stem.Companion companion = Stem.Companion;
            return new LinkedHashMap<>();
        }
        if (i == 8) {
            // Called with no arguments, and its result is returned unchanged.
            return NavigationManager.navigate();
        }
        if (i == 9) {
            return UserAgent.Companion.debugUserAgent();
        }
        if (i == 10) {
            int initMarker = BaseWebView.INIT_MARKER;
            return new LinkedHashMap<>();
        } else if (i == 11) {
            return LoginPreferenceLoader.fetchSessionAsync();
        } else {
            if (i == 12) {
                return Unit.INSTANCE;
            }
            if (i == 13) {
                return LoginStyles.getBoldStyle();
            }
            if (i == 14) {
                PasscodeInputView.PasscodeInputCompanion passcodeInputCompanion = PasscodeInputView.COMPANION;
                // Boxed 0.0F returned after the companion read.
                return 0.0F;
            } else if (i == 15) {
                return PasscodeDialogs.newInstance();
            } else {
                // Default for index 16 and any other unmatched value.
                return new factory.ObjectFactory();
            }
        }
    }
}
