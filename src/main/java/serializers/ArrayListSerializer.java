/*
 * Serializer variant that passes its descriptor to UrlUtils and reports the serial name
 * kotlin.collections.ArrayList.
 */
package serializers;

import org.jetbrains.annotations.NotNull;

import app.serialization2.SerialDescriptor;

public final class ArrayListSerializer extends UrlUtils {
    @Override
    @NotNull
    public final String getSerialName() {
        return "kotlin.collections.ArrayList";
    }

    public ArrayListSerializer(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
    }
}
