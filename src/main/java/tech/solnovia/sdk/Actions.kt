package tech.solnovia.sdk

import tech.solnovia.CasList

/**
 * A session's pending actions. An action added under the name of one still pending takes its
 * place, so each kind of action is scheduled once.
 */
internal class Actions(private val currentTimeMillis: () -> Long) {
    private val pending = CasList<Action>()

    fun add(action: Action) {
        pending.update { list -> list.filter { it.name != action.name } + action }
    }

    /**
     * Runs the actions due at [now], earliest first, and takes them off the list.
     * @return milliseconds until the next pending action, or null when none is left
     */
    suspend fun execute(now: Long): Long? {
        var due = emptyList<Action>()
        pending.update { list ->
            due = list.filter { it.callTime <= now }.sortedBy { it.callTime }
            list.filter { it.callTime > now }
        }
        due.forEach { it.callAction() }
        return pending.snapshot().minOfOrNull { it.callTime }?.let { (it - currentTimeMillis()).coerceAtLeast(0) }
    }
}
