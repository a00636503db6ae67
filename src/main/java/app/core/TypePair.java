/*
 * An empty generic class with two type parameters and no members.
 */
package app.core;

public final class TypePair<T, R> {
}
