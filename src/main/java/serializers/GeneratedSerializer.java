/*
 * Codec that lists its child serializers; its type-parameter serializers default to the shared
 * empty array.
 */
package serializers;

import org.jetbrains.annotations.NotNull;

import app.serialization.Codec;

public interface GeneratedSerializer<T> extends Codec<T> {
    @NotNull
    default Codec<?>[] typeParametersSerializers() {
        return EmptyTypeSerializers.EMPTY;
    }

    @NotNull
    Codec<?>[] childSerializers();
}
