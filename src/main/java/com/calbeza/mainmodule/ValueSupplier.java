/*
 * Reads a value from the captured host each time it is invoked: a DialogueView's height for action
 * 0, or an InnovationWebsiteView's animation value otherwise, so the result reflects the host's
 * state at call time.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutHost;

import kotlin.jvm.functions.Function0;

/** Supplies a value read from the captured host, chosen by {@code action}. */
public final class ValueSupplier implements Function0 {
    public final int action;
    public final LayoutHost host;

    public ValueSupplier(LayoutHost host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        LayoutHost host = this.host;
        switch (action) {
            case 0:
                {
                    DialogueView.TextFormats textFormats = DialogueView.Companion;
                    // The field is typed LayoutHost, so the constructor accepts any host; one that
                    // is not a DialogueView fails here with ClassCastException.
                    return ((DialogueView) host).getHeightValue();
                }
            default:
                return InnovationWebsiteView.getAnimationValue((InnovationWebsiteView) host);
        }
    }
}
