/*
 * Declares an empty final class with no members.
 */
package app.session;

public final class Constants {
}
