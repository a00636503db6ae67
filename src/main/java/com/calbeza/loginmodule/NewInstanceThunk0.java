/*
 * Factory that creates a new PinRulesRepository on every invoke.
 */
package com.calbeza.loginmodule;

import kotlin.jvm.functions.Function0;

public final class NewInstanceThunk0 implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new PinRulesRepository();
    }
}
