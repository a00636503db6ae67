/*
 * Serializable game kinds; byName ignores case, e.g. "casino" gives CASINO, else null.
 */
package tech.solnovia.sdk

import kotlinx.serialization.Serializable

@Serializable
public enum class GameType {
    DFS,
    CASINO,
    BETTING;

    public companion object {
        public fun byName(name: String): GameType? = values().find {
            it.name.uppercase() == name.uppercase()
        }
    }
}
