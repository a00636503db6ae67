/*
 * One-argument Kotlin function whose input type depends on index. With 0 it takes a Float and
 * passes it, with the view cast to Darkwash, to PopupManager's applyDimmerFade. Any other index
 * takes a Boolean and passes it, with the view cast to TextField, to TextField.showPlaceholder.
 */
package com.calbeza.gen6.ui;

import kotlin.jvm.functions.Function1;

public final class FloatOrBoolConsumer implements Function1 {
    // selects which handler invoke() runs
    public final int index;
    /**
     * Declared as ScaledViewGroup but cast in invoke, so it must be the subtype the index expects
     * or a ClassCastException follows.
     */
    public final ScaledViewGroup view;

    public FloatOrBoolConsumer(ScaledViewGroup scaledViewGroup, int i) {
        this.index = i;
        this.view = scaledViewGroup;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        if (i == 0) {
            float f = ((Float) obj).floatValue();

            return PopupManager.PopupManagerCompanion.applyDimmerFade((Darkwash) this.view, f);
        }
        boolean bool = ((Boolean) obj).booleanValue();
        return TextField.showPlaceholder((TextField) this.view, bool);
    }
}
