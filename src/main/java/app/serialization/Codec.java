/*
 * Combines both interfaces for one type T. Their identical getDescriptor declarations merge into a
 * single method.
 */
package app.serialization;

public interface Codec<T> extends Serializer<T>, Deserializer<T> {
}
