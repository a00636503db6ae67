package app.session;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface Listener {
}
