/*
 * Computes a value from a stored view on demand. Index 0 casts it to PageIndicator and returns
 * updateWidth, and any other index casts it to ExpandablePanel and returns maxButtonHeight.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function0;

public final class OwnerSupplier implements Function0 {
    // selects which value invoke() computes
    public final int index;
    /**
     * Must be the subtype the index expects, or the cast in invoke throws ClassCastException.
     */
    public final ScaledViewGroup view;

    public OwnerSupplier(ScaledViewGroup scaledViewGroup, int i) {
        this.index = i;
        this.view = scaledViewGroup;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            return PageIndicator.updateWidth((PageIndicator) this.view);
        }
        else{
            return ExpandablePanel.maxButtonHeight((ExpandablePanel) this.view);
        }

    }
}
