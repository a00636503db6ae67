/*
 * Produces a value on demand from one of three no-argument factories: a text style, or an
 * InnovationWebsiteView start or end action.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function0;

public final class SupplierAdapter implements Function0 {
    public final int action;

    public SupplierAdapter(int action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Any action other than 0 or 1, negatives included, yields the end action.
        switch (action) {
            case 0:
                return TextStylesKt.largeBoldCenteredAccent();
            case 1:
                return InnovationWebsiteView.createStartAction();
            default:
                return InnovationWebsiteView.createEndAction();
        }
    }
}
