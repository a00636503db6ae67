/*
 * Runs one of two BaseWebView operations on the stored web view on demand. Index 0 returns the
 * result of reloadOrQueue, and any other index returns the result of readScrollYValue.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function0;

public final class ViewSupplier implements Function0 {
    // selects which value invoke() computes
    public final int index;
    public final BaseWebView webView;

    public ViewSupplier(BaseWebView baseWebView, int i) {
        this.index = i;
        this.webView = baseWebView;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return BaseWebView.reloadOrQueue(this.webView);
        }
        return BaseWebView.readScrollYValue(this.webView);
    }
}
