/*
 * A generic marker interface with one type parameter and no methods.
 */
package app.core;

public interface Receiver<R> {
}
