package com.calbeza.component.components.offers

/**
 * A change the offer dialog makes to itself, with the data it needs.
 */
class OfferDialogUiUpdate(private val event: Event, @JvmField val data: Any?) {

    fun get(): Event = event

    enum class Event {
        CLOSE,
        SET_PROGRESS_BAR_VISIBLE,
        SET_CLAIMED_LOADING_STATE,
        ON_OFFER_WITH_MULTIPLE_GAMES_CLAIMED,
    }
}
