/*
 * Contract for starting background work driven by a session.
 */
package tech.solnovia.sdk

internal interface ActionExecutor {
    fun launch(session: Session)
}
