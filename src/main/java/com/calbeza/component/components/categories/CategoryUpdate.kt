package com.calbeza.component.components.categories

import com.calbeza.notabene.Parcel

/**
 * What changed for the categories page: new content, or a tap on a category of the navbar with
 * its position.
 */
@Parcel
class CategoryUpdate<T>(val event: Event?, val data: T?) {

    /**
     * The tapped category's position, or null when the update carries none.
     */
    fun getCategoryPosition(): Number? = data as? Number

    enum class Event {
        CORE_CONTENT_UPDATED,
        CATEGORIES_ON_NAVBAR_BUTTON_CLICKED,
    }
}
