package com.calbeza.gen6.ui;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Each call returns a new object: a MessageValue for index 0 and an empty LinkedHashMap for any
 * other index.
 */
public final class DefaultMapSupplier implements Function0 {
    // selects which default invoke() creates
    public final int index;

    public DefaultMapSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        // the unused reads only make sure BaseWebView is initialized
        if (i == 0) {
            int initMarker = BaseWebView.INIT_MARKER;
            return new MessageValue();
        }else{
            int initMarker = BaseWebView.INIT_MARKER;
            return new LinkedHashMap<>();
        }
    }
}
