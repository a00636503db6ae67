/*
 * No-argument Kotlin function that returns one of four values by index: the JsMessageBridge main
 * handler, a boxed 0.4 or 1.0, or a new ValidationQueue.
 */
package com.calbeza.gen6.ui;

import com.calbeza.gen6.validation.ValidationQueue;

import kotlin.jvm.functions.Function0;

public final class ValidationSupplier implements Function0 {
    // selects which value invoke() returns
    public final int index;

    public ValidationSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return JsMessageBridge.getMainHandler();
        } else if (i == 1) {
            return 0.4F;
        } else if (i == 2) {
            return 1.0F;
        } else {
            // the unused read only makes sure BaseWebView is initialized
            int initMarker = BaseWebView.INIT_MARKER;
            return new ValidationQueue();
        }
    }
}
