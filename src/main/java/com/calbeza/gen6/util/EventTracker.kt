package com.calbeza.gen6.util

enum class GameEvent {
    InstantGames
}

/**
 * The game product the user last entered.
 */
object EventTracker {
    var current: GameEvent? = null
        private set

    fun track(event: GameEvent) {
        current = event
    }
}
