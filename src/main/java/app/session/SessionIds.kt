/*
 * Reads the session id from a missing request's wrapped request.
 */
package app.session

object SessionIds : Loggable() {
    fun MissingRequestWithMetadata.sessionIdOf(): String {
        return request.session.id
    }
}
