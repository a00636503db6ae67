/*
 * Check status where only ALLOWED makes allowed return true.
 */
package tech.solnovia.sdk

public enum class CheckResponseStatus {
    IDLE,
    WAITING,
    ALLOWED,
    DENIED;

    public val allowed: Boolean
        get() = this == ALLOWED
}
