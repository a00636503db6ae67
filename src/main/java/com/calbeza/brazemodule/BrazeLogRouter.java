/*
 * Adapts a three-argument log callback to BrazeModule.onLog, casting the arguments in order to a
 * priority, a message string and a Throwable.
 */
package com.calbeza.brazemodule;

import com.braze.support.BrazeLogger;

import callbacks.TriFunction;

public final class BrazeLogRouter implements TriFunction {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return BrazeModule.onLog((BrazeLogger.Priority) obj, (String) obj2, (Throwable) obj3);
    }
}
