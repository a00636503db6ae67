/*
 * Uses the same index-driven dispatch as a no-argument Kotlin function, with 25 recognised
 * indices. Indices 0 to 6 return the AttributeKey results. Indices 7 to 23 create objects, call
 * static methods or return fixed Float or Unit values. Index 24 passes a Ktor client plugin class
 * name to E2.a_2.a. Every other index returns a new empty ArrayList, so a mistyped index silently
 * gives a list instead of failing. Some indices yield the same kind of value: 9 and 13 both give a
 * new HttpClient, and 12 and 21 both give a new ArrayList. They differ only in which class gets
 * initialized first.
 */
package com.calbeza.gen6.data;

import com.calbeza.gen6.net.HttpClient;
import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.gen6.util.UtilHolder;
import com.calbeza.gen6.validation.ValidationQueue;
import com.calbeza.loginmodule.LoginPasscodeView;
import com.calbeza.loginmodule.PasscodeInputView;
import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.mainmodule.TextStylesKt;
import com.calbeza.pushnotificationslib.PushManager;
import com.calbeza.sportsbook.AppDelegate;
import com.calbeza.gen6.reporting.AnalyticsApiEventLogger;
import app.search.SearchTextField;
import login.LoginView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SupplierDispatch1 implements Function0 {
    // selects which factory invoke() runs
    public final int index;

    public SupplierDispatch1(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return AttributeKey.keyForDispatch1Case0();
        }
        if (i == 1) {
            return AttributeKey.keyForDispatch1Case1();
        }
        if (i == 2) {
            return AttributeKey.keyForDispatch1Case2();
        }
        if (i == 3) {
            return AttributeKey.keyForDispatch1Case3();
        }
        if (i == 4) {
            return AttributeKey.keyForDispatch1Case4();
        }
        if (i == 5) {
            return AttributeKey.keyForDispatch1Case5();
        }
        if (i == 6) {
            return AttributeKey.keyForDispatch1Case6();
        }
        // the unused reads below only make sure the owning class is initialized
        if (i == 7) {
            DataManager.Companion companion = DataManager.Companion;
            return new LocalMetrics();
        }
        if (i == 8) {
            return new SessionHolder();
        }
        if (i == 9) {
            AnalyticsApiEventLogger.Companion companion = AnalyticsApiEventLogger.Companion;
            return new HttpClient();
        }
        if (i == 10) {
            // Boxed 0.0F. Index 14 returns the same value after a companion read.
            return 0.0F;
        }
        if (i == 11) {
            int initMarker = BaseWebView.INIT_MARKER;
            return new ValidationQueue();
        } else if (i == 12) {
            int initMarker = BaseWebView.INIT_MARKER;
            return new ArrayList();
        } else if (i == 13) {
            UtilHolder.Companion companion = UtilHolder.Companion;
            return new HttpClient();
        } else {
            if (i == 14) {
                LoginPasscodeView.Companion companion3 = LoginPasscodeView.Companion;
                return 0.0F;
            } else if (i == 15) {
                PasscodeInputView.PasscodeInputCompanion passcodeInputCompanion = PasscodeInputView.COMPANION;
                // A negative constant, boxed to Float like the other constant cases.
                return -6.0F;
            } else if (i == 16) {
                CasinoWebsiteView.Companion companion = CasinoWebsiteView.Companion;
                return Unit.INSTANCE;
            } else {
                if (i == 17) {
                    return TextStylesKt.smallBoldCentered();
                }
                if (i == 18) {
                    int unsetCode = MainModule.UNSET_CODE;
                    return Unit.INSTANCE;
                } else if (i == 19) {
                    return PushManager.getPreferences();
                } else {
                    if (i == 20) {
                        AppDelegate.Companion companion = AppDelegate.Companion;
                        return new LinkedHashMap<>();
                    }
                    if (i == 21) {
                        return new ArrayList();
                    }
                    if (i == 22) {
                        return LoginView.bridgeOpenHelpPage();
                    }
                    if (i == 23) {
                        return SearchTextField.boldTextFormat();
                    }
                    if (i == 24) {
                        // The string is passed exactly as written, and whatever the call returns
                        // goes back to the caller unchanged.
                        return E2.a_2.a("io.ktor.client.plugins.SaveBody");
                    }
                    // Default for any index not matched above, for example 25 or -1.
                    return new ArrayList();
                }
            }
        }
    }
}
