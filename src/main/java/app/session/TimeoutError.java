/*
 * A Loggable subclass that adds no members.
 */
package app.session;

import logging.Loggable;

public final class TimeoutError extends Loggable {
}
