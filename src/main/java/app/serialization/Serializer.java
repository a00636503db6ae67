/*
 * Writes a value of type T to a kotlinx.serialization Encoder, and getDescriptor describes the
 * shape being written.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

import org.jetbrains.annotations.NotNull;

public interface Serializer<T> {

    public void serialize(@NotNull Encoder encoder, T value);

    @NotNull
    public SerialDescriptor getDescriptor();

}
