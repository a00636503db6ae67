/*
 * Parses a String argument with LoginDelegate.Parser.parse and returns the parsed result.
 */
package com.calbeza.optimovemodule;

import kotlin.jvm.functions.Function1;

public final class PayloadParser implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return LoginDelegate.Parser.parse((String) obj);
    }
}
