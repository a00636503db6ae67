/*
 * Defines one stateless singleton for each primitive value kind: boolean, byte, char, short, int,
 * long, float, double, plus string. Each kind is a PrimitiveKind, and so a QuintInOutFunction that
 * SerialDescriptor.getKind can return. Every subclass is final, has no members and exposes a
 * public INSTANCE field, so callers share one object per kind.
 */
package app.serialization2;

import org.jetbrains.annotations.NotNull;

public abstract class PrimitiveKind extends QuintInOutFunction {

    public static final class BooleanKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.BooleanKind INSTANCE = new PrimitiveKind.BooleanKind();
    }

    public static final class ByteKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.ByteKind INSTANCE = new PrimitiveKind.ByteKind();
    }

    public static final class CharKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.CharKind INSTANCE = new PrimitiveKind.CharKind();
    }

    public static final class ShortKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.ShortKind INSTANCE = new PrimitiveKind.ShortKind();
    }

    public static final class IntKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.IntKind INSTANCE = new PrimitiveKind.IntKind();
    }

    public static final class LongKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.LongKind INSTANCE = new PrimitiveKind.LongKind();
    }

    public static final class FloatKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.FloatKind INSTANCE = new PrimitiveKind.FloatKind();
    }

    public static final class DoubleKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.DoubleKind INSTANCE = new PrimitiveKind.DoubleKind();
    }

    /**
     * String sits with the primitive kinds here, next to the eight Java primitive types.
     */
    public static final class StringKind extends PrimitiveKind {
        @NotNull
        public static final PrimitiveKind.StringKind INSTANCE = new PrimitiveKind.StringKind();
    }
}
