/*
 * Stateless Function1 that casts its input to LayoutMetrics and passes it to
 * LoginPasscodeView.onDismissResult.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.jvm.functions.Function1;

public final class ViewMapper1 implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoginPasscodeView.onDismissResult((LayoutMetrics) obj);
    }
}
