/*
 * Builds a kotlin Pair with the string first and the value second.
 */
package app.core;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class PairFactory {
    @NotNull
    public static final Pair pairOf(Object value, String str) {
        return new Pair(str, value);
    }
}
