/*
 * Exposes a ContentGroup's element names as an Iterable of String. Each iterator call creates a
 * fresh ArrayIterator, so repeated loops do not affect each other.
 */
package app.serialization2;

import serializers.ContentGroup;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class StringIterable implements Iterable<String>, KMappedMarker {
    public final ContentGroup descriptor;

    public StringIterable(ContentGroup contentGroup) {
        this.descriptor = contentGroup;
    }

    @Override // java.lang.Iterable
    public final Iterator<String> iterator() {
        return new ArrayIterator(this.descriptor);
    }
}
