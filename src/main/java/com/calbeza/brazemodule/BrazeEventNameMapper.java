/*
 * Casts its single argument to a String and returns the event name that BrazeModule.Events maps it
 * to.
 */
package com.calbeza.brazemodule;

import kotlin.jvm.functions.Function1;

public final class BrazeEventNameMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return BrazeModule.Events.mapEventName((String) obj);
    }
}
