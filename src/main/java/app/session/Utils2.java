/*
 * Exposes one static method that takes no arguments and does nothing.
 */
package app.session;

public final class Utils2 {
    public static void noOp() {}
}
