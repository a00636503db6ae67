/*
 * Serializer variant that passes its descriptor to UrlUtils and reports the serial name
 * kotlin.collections.LinkedHashSet.
 */
package serializers;

import org.jetbrains.annotations.NotNull;

import app.serialization2.SerialDescriptor;

public final class LinkedHashSetSerializer extends UrlUtils {
    @Override
    @NotNull
    public final String getSerialName() {
        return "kotlin.collections.LinkedHashSet";
    }

    public LinkedHashSetSerializer(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
    }
}
