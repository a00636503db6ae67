/*
 * Defines the object structure kind as a single stateless instance reached through INSTANCE.
 */
package app.serialization2;

import org.jetbrains.annotations.NotNull;

public abstract class StructureKind extends QuintInOutFunction {

    public static final class ObjectKind extends StructureKind {
        @NotNull
        public static final StructureKind.ObjectKind INSTANCE = new StructureKind.ObjectKind();
    }
}
