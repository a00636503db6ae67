/*
 * Casts the argument to String and returns what LimitBreachesManager.handleSpendLimitError gives
 * for it.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function1;

public final class StringMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return LimitBreachesManager.handleSpendLimitError((String) obj);
    }
}
