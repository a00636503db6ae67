/*
 * Supplies a value of type T on demand through one no-argument get call.
 */
package app.util.supplier;

public interface ValueSupplier<T> {
    T get();
}
