/*
 * Defers delivery of a view message to a BaseWebView. Invoke hands the stored message and
 * two-argument callback to deliverViewMessage and returns Unit. Each invoke delivers again, and
 * the callback is only passed through, never called here.
 */
package com.calbeza.gen6.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ViewMessageAction implements Function0 {
    public final BaseWebView webView;
    public final String message;
    public final Function2 callback;

    public ViewMessageAction(BaseWebView baseWebView, String str, Function2 function2) {
        this.webView = baseWebView;
        this.message = str;
        this.callback = function2;
    }

    @Override
    public final Object invoke() {
        // the unused read only makes sure BaseWebView is initialized
        int initMarker = BaseWebView.INIT_MARKER;
        this.webView.deliverViewMessage(this.message, this.callback);
        return Unit.INSTANCE;
    }
}
