/*
 * Turns a float callback into one of two alpha updates on a GreenScreen. The selector is fixed at
 * construction and picks which update runs. The argument must be a non-null Float, because invoke
 * unboxes it before dispatching.
 */
package com.calbeza.startupmodule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexedAlphaFunction implements Function1 {
    public final int selector;
    public final GreenScreen target;

    public IndexedAlphaFunction(GreenScreen greenScreen, int selector) {
        this.selector = selector;
        this.target = greenScreen;
    }

    @Override
    public final Object invoke(Object obj) {
        GreenScreen greenScreen = this.target;
        int selector = this.selector;
        // A null argument throws NullPointerException here, and a non-Float throws
        // ClassCastException, whatever the selector.
        float floatValue = ((Float) obj).floatValue();
        // Selector 0 sets the view's alpha directly and returns Unit. Any other value, negatives
        // included, goes to applyAlpha$lambda$17 and returns its result.
        switch (selector) {
            case 0:
                int zero = GreenScreen.ZERO;
                greenScreen.setAlpha(floatValue);
                return Unit.INSTANCE;
            default:
                return GreenScreen.applyAlpha$lambda$17(greenScreen, floatValue);
        }
    }
}
