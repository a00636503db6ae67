package com.calbeza.component.adapter_framework

/**
 * The kinds of row a page recycler adapter shows, by their view type.
 */
enum class ViewHolderType {
    FAVOURITES_GRID,
    FOOTER,
    SPACER,
    GAME_POD;

    val value: Int get() = ordinal
}
