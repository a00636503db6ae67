package com.calbeza.component.analytics

/**
 * The names the component tags analytics with: screens, events, and the keys and values of their
 * attributes. Each is sent as its constant's name.
 */
object AnalyticsTags {
    enum class Screens {
        GAMES,
        CATEGORY,
        OPEN_ACCOUNT,
        DEPOSIT,
        MEMBERS,
        PROMOTION_POPUP,
        OFFERS,
        TOPIC;

        val tag: String get() = name
    }

    enum class Events {
        CATEGORY_CHANGED,
        REGISTRATION_COMPLETED,
        TERMS_CONDITIONS_TAPPED;

        val tag: String get() = name
    }

    enum class AttributeKeys {
        SOURCE,
        DESTINATION,
        USER_ACTION,
        CATEGORY_KEY,
        GAME_TOKEN,
        TOPIC_NAME;

        val key: String get() = name
    }

    enum class AttributeValues {
        TAP,
        SWIPE;

        val value: String get() = name
    }
}
