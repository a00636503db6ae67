/*
 * Reads a value of type T from a kotlinx.serialization Decoder, and a descriptor describes the
 * serialized form.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

import org.jetbrains.annotations.NotNull;

public interface Deserializer<T> {

    public T deserialize(@NotNull Decoder decoder);

    @NotNull
    public SerialDescriptor getDescriptor();

}
