/*
 * Maps a fixed index to one of twenty-five value producers behind Kotlin's Function0. Indexes 0 to
 * 7 call AttributeKey.lazyInit320 to lazyInit327, continuing after DataSupplierTwelve's
 * lazyInit319. The remaining indexes build new lists, a Rect, a LoginResponse or a LoginPresenter,
 * fetch a dispatcher or a text style, run static reset, refresh or logout actions and return their
 * results, or return fixed floats. Nothing is cached, so every invoke repeats its branch's work,
 * including any side effects of those static actions.
 */
package com.calbeza.gen6.data;

import android.graphics.Rect;

import com.calbeza.gen6.reporting.ErrorBuffer;
import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.loginmodule.LoginPresenter;
import com.calbeza.loginmodule.LoginResponse;
import com.calbeza.loginmodule.LoginSettings;
import com.calbeza.loginmodule.LoginFormView;
import com.calbeza.mainmodule.DialogueView;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.mainmodule.TextStylesKt;
import com.calbeza.sportsbook.AppDelegate;
import com.calbeza.sportsbook.HomeView;
import com.calbeza.startupmodule.ContactServicesView;
import com.calbeza.startupmodule.PulseView;
import login.AnimatedOverlayView;
import login.LoginView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class DataSupplierThirteen implements Function0 {
    public final int $id;
    /**
     * Unchecked: any index below 0 or above 23 goes to the default branch.
     */
    public DataSupplierThirteen(final int action) {
        this.$id = action;
    }

    @Override
    public final Object invoke() {
        switch ($id)
        {
            case 0:
                return AttributeKey.lazyInit320();
            case 1:
                return AttributeKey.lazyInit321();
            case 2:
                return AttributeKey.lazyInit322();
            case 3:
                return AttributeKey.lazyInit323();
            case 4:
                return AttributeKey.lazyInit324();
            case 5:
                return AttributeKey.lazyInit325();
            case 6:
                return AttributeKey.lazyInit326();
            case 7:
                return AttributeKey.lazyInit327();
            case 8:
                final int token = CompoundStem.initToken;
                // A fresh list per call; cases 8 and 10 never hand two callers the same instance.
                return new ArrayList<Object>();
            case 9:
                return StreamDataProcessor.getSharedDispatcher();
            case 10:
                final ErrorBuffer.Companion COMPANION = ErrorBuffer.INSTANCE;
                return new ArrayList<>();
            case 11:
                final ScaledViewGroup.ScaledViewCompanion companion = ScaledViewGroup.Companion;
                // A new android.graphics.Rect made with the no-argument constructor, so all four
                // coordinates start at 0.
                return new Rect();
            case 12:
                final LoginSettings.Companion companion2 = LoginSettings.Companion;
                // Each call creates a new LoginResponse; nothing here shares or reuses one.
                return new LoginResponse();
            case 13:
                final LoginFormView.Companion companion3 = LoginFormView.Companion;
                return 0.0f;
            case 14:
                final DialogueView.TextFormats.Companion companion4 = DialogueView.TextFormats.Companion;
                return 0.0f;
            case 15:
                return TextStylesKt.extraLargeLeft();
            case 16:
                // Runs the static refresh on every invoke and returns whatever it returns, so
                // calling invoke repeatedly repeats the refresh.
                return MainModule.refreshAllStatic();
            case 17:
                return AppDelegate.resetOrientationLock();
            case 18:
                final int token2 = HomeView.initToken;
                return 0.0f;
            case 19:
                final int token3 = PulseView.initToken;
                return 1.0f;
            case 20:
                return ContactServicesView.smallPlainStyle();
            case 21:
                final LoginView.Companion companion5 = LoginView.Companion;
                // A new LoginPresenter is created on each invoke.
                return new LoginPresenter();
            case 22:
                return LoginView.bridgeLogoutSession();
            case 23:
                final int token4 = AnimatedOverlayView.initToken;
                return 0.0f;
            // Index 24 and every index the cases miss, such as -1 or 30, return 0.0f, boxed as a
            // Float.
            default:
                final int token5 = AnimatedOverlayView.BubbleView.initToken;
                return 0.0f;
        }
    }
}
