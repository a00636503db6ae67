/*
 * Declares four stateless singleton subtypes of ContextualKind, each reached through its INSTANCE
 * field. Because they extend QuintInOutFunction, SerialDescriptor.getKind can return them, and
 * callers tell them apart by identity or type.
 */
package app.serialization2;

import org.jetbrains.annotations.NotNull;

public abstract class ContextualKind extends QuintInOutFunction {

    public static final class ContextualA extends ContextualKind {

        @NotNull
        public static final ContextualKind.ContextualA INSTANCE = new ContextualKind.ContextualA();
    }

    public static final class ContextualB extends ContextualKind {

        @NotNull
        public static final ContextualKind.ContextualB INSTANCE = new ContextualKind.ContextualB();
    }

    public static final class ContextualC extends ContextualKind {

        @NotNull
        public static final ContextualKind.ContextualC INSTANCE = new ContextualKind.ContextualC();
    }

    public static final class ContextualD extends ContextualKind {

        @NotNull
        public static final ContextualKind.ContextualD INSTANCE = new ContextualKind.ContextualD();
    }
}
