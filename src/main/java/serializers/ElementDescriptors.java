/*
 * Builds one descriptor per element of a ContentGroup when invoked, naming each as baseName, a dot
 * and the matching element name, with contextual kind and no child descriptors.
 */
package serializers;

import app.serialization2.ContextualKind;
import app.serialization2.ExpoOutFunction;
import app.serialization2.SerialDescriptor;
import app.serialization2.SerialDescriptorFactory;

import kotlin.jvm.functions.Function0;

public final class ElementDescriptors implements Function0 {
    public final int count;
    public final String baseName;
    public final ContentGroup owner;

    public ElementDescriptors(int i, String str, ContentGroup contentGroup) {
        this.count = i;
        this.baseName = str;
        this.owner = contentGroup;
    }

    @Override
    public final Object invoke() {
        SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[this.count];
        // count must not exceed the length of owner.elementNames, or the loop throws
        // ArrayIndexOutOfBoundsException; a count of 0 yields an empty array. Example: baseName
        // Color with names RED and BLUE gives Color.RED and Color.BLUE.
        for (int i = 0; i < this.count; i++) {
            serialDescriptorArr[i] =
                    SerialDescriptorFactory.create(
                            this.baseName + "." + this.owner.elementNames[i],
                            ContextualKind.ContextualD.INSTANCE,
                            new SerialDescriptor[0],
                            new ExpoOutFunction(0));
        }
        return serialDescriptorArr;
    }
}
