/*
 * A contract for a held value: getValue returns it and isResolved gives a flag.
 */
package app.core;

public interface Resolvable<T> {
    T getValue();

    boolean isResolved();
}
