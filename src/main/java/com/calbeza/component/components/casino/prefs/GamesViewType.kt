package com.calbeza.component.components.casino.prefs

import java.io.Serializable

/**
 * How the games list is laid out: as a grid of pods or as a list.
 */
enum class GamesViewType : Serializable {
    GRID,
    LIST,
}
