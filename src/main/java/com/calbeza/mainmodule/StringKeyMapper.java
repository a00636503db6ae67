/*
 * Passes a String argument to TopicSubscriber.discard and returns its result unchanged.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function1;

public final class StringKeyMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return TopicSubscriber.discard((String) obj);
    }
}
