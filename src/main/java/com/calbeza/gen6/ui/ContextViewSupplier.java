package com.calbeza.gen6.ui;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/**
 * Builds a new view from the captured Context on every call: a LayoutHost for index 0 and a plain
 * TextView for any other index.
 */
public final class ContextViewSupplier implements Function0 {
    // selects which view invoke() creates
    public final int index;
    public final Context context;

    public ContextViewSupplier(Context context, int i) {
        this.index = i;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        // the unused reads only make sure the owning class is initialized
        if (i == 0) {
            int initMarker = Dropdown.INIT_MARKER;
            return new LayoutHost(this.context);
        }else{
            int initMarker = AutosizeLabel.INIT_MARKER;
            return new TextView(this.context);
        }

    }
}
