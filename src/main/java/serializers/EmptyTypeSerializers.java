/*
 * Holds one shared zero-length Codec array, returned wherever there are no serializers to give.
 */
package serializers;

import org.jetbrains.annotations.NotNull;

import app.serialization.Codec;

public final class EmptyTypeSerializers {
    @NotNull
    public static final Codec<?>[] EMPTY = new Codec[0];
}
