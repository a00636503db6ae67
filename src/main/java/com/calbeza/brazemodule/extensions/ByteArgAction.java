/*
 * Pairs a fixed string with a kind and forwards a callback argument together with that string.
 * Kind 0 expects a String argument and goes to the Braze extension handler. Any other kind expects
 * a byte array and goes to the app delegate's bridge response handler.
 */
package com.calbeza.brazemodule.extensions;

import com.calbeza.sportsbook.AppDelegate;

import kotlin.jvm.functions.Function1;

public final class ByteArgAction implements Function1 {
    public final int kind;
    public final String target;

    public ByteArgAction(String str, int i) {
        this.kind = i;
        this.target = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // The stored string is always passed first, ahead of the incoming argument.
        switch (this.kind) {
            case 0:
                return BrazeExtensions.handleValue(this.target, (String) obj);
            default:
                return AppDelegate.handleBridgeResponse(this.target, (byte[]) obj);
        }
    }
}
