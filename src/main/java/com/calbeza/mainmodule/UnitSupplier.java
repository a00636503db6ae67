/*
 * Returns the large centered text style for action 0 and Unit.INSTANCE for every other action.
 */
package com.calbeza.mainmodule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitSupplier implements Function0 {
    public final int action;

    public UnitSupplier(int action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                return TextStylesKt.largeCentered();
            // Negative actions and any value above 0 take this branch.
            default:
                {
                    int value = ModuleDefaults.state;
                    return Unit.INSTANCE;
                }
        }
    }
}
