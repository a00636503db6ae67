/*
 * Pairs a fixed string with a kind and forwards a String callback argument together with it. Kind
 * 0 goes to the Braze extension string handler, and any other kind goes to the app delegate's
 * affiliate-failure bridge.
 */
package com.calbeza.brazemodule.extensions;

import com.calbeza.sportsbook.AppDelegate;

import kotlin.jvm.functions.Function1;

public final class StringArgAction implements Function1 {
    public final int kind;
    public final String target;

    public StringArgAction(String str, int i) {
        this.kind = i;
        this.target = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches cast the argument to String, so a non-String argument throws whatever the
        // kind is.
        switch (this.kind) {
            case 0:
                return BrazeExtensions.handleString(this.target, (String) obj);
            default:
                return AppDelegate.logAffiliateFailureBridge(this.target, (String) obj);
        }
    }
}
