/*
 * A Resolvable that always reports itself resolved, always holds null and prints as "null".
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class NullResolvable<T> implements Resolvable<T>, Serializable {
    @Override // app.core.Resolvable
    public final T getValue() {
        return null;
    }

    @Override // app.core.Resolvable
    public final boolean isResolved() {
        return true;
    }

    @Override
    @NotNull
    public final String toString() {
        return "null";
    }
}
