/*
 * Casts the argument to a TapEvent, hands it to MainModule.onLimitsTap and returns that handler's
 * result.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class TokenMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return MainModule.onLimitsTap((TapEvent) obj);
    }
}
