/*
 * Pairs a key descriptor with a value descriptor and passes both unchanged to SdkState.
 */
package serializers;

import app.serialization2.SerialDescriptor;

public final class MapEntrySerializer extends SdkState {
    public MapEntrySerializer(SerialDescriptor keyDescriptor, SerialDescriptor valueDescriptor) {
        super(keyDescriptor, valueDescriptor);
    }
}
