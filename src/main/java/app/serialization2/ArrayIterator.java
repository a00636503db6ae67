/*
 * Walks a ContentGroup's elementNames from first to last by counting remaining down from
 * elementsCount. Removal is unsupported because the collection is read-only.
 */
package app.serialization2;

import serializers.ContentGroup;
import serializers.PluginGeneratedSerialDescriptor;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ArrayIterator implements Iterator, KMappedMarker {
    public final ContentGroup descriptor;
    public int remaining;

    public ArrayIterator(ContentGroup contentGroup) {
        this.descriptor = contentGroup;
        this.remaining = contentGroup.elementsCount;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.remaining > 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        PluginGeneratedSerialDescriptor contentGroup = this.descriptor;
        int i = this.remaining;
        this.remaining = i - 1;
        // The index is the count minus the old remaining. With 3 elements, remaining goes 3, 2, 1
        // and the indices are 0, 1, 2. Calling next past the end reads index elementsCount and
        // throws.
        return contentGroup.elementNames[contentGroup.elementsCount - i];
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
