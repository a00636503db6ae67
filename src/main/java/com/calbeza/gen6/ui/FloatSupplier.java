package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function0;

public final class FloatSupplier implements Function0 {
    public final int el;

    public FloatSupplier(int i) {
        this.el = i;
    }

    @Override
    public final Object invoke() {
        // the unused read only makes sure BaseWebView is initialized
        int initMarker = BaseWebView.INIT_MARKER;
        // The int is widened to float. Values above 2^24 lose precision, so 16777217 becomes
        // 16777216.0.
        return (float) this.el;
    }
}
