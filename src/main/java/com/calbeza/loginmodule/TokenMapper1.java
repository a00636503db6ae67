/*
 * Stateless Function1 that casts its input to TapEvent and returns the result of
 * LoginHeaderView.onLoginStateRequested for it.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class TokenMapper1 implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoginHeaderView.onLoginStateRequested((TapEvent) obj);
    }
}
