package com.calbeza.component.components.dualdrop_slider

/**
 * The phase a jackpot club is in; Undefined when the poll does not say.
 */
enum class JackpotClubPhase {
    Undefined,
}
