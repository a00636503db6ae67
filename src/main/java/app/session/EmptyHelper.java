package app.session;

/**
 * Has no members, so nothing can be called on it.
 */
public final class EmptyHelper {
}
