package com.calbeza.component.components.topics

import com.calbeza.notabene.Parcel

/**
 * What changed for an open topic.
 */
@Parcel
class TopicUpdate(val event: Event) {
    enum class Event {
        CONTENT_UPDATED,
        CATEGORIES_NAVBAR_FULLY_SHOW,
        TAG_SCREEN,
        CATEGORIES_ON_NAVBAR_SAME_BUTTON_CLICKED,
        NETWORK_REQUEST_FAILURE_TOPICS_GAMES,
    }
}
