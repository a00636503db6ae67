/*
 * Declares operations that place an item relative to a target view, several of them with padding.
 * The only default, center, runs centerVertically and then alignTop on the same pair, so
 * implementers get it from those two methods.
 */
package com.calbeza.gen6.ui

interface ViewConstraints {
    fun centerVertically(target: Viewable, item: Viewable)
    fun centerHorizontally(target: Viewable, item: Viewable)
    fun placeAbove(target: Viewable, item: Viewable, padding: Float)
    fun placeBelow(target: Viewable, item: Viewable, padding: Float)
    fun placeLeftOf(target: Viewable, item: Viewable, padding: Float)
    fun placeRightOf(target: Viewable, item: Viewable, padding: Float)
    fun placeInside(target: Viewable, item: Viewable, padding: Float)
    fun alignTop(target: Viewable, item: Viewable)
    fun alignBottom(target: Viewable, item: Viewable)
    fun matchWidth(target: Viewable, item: Viewable)

    /**
     * Centres item in target both ways: centerVertically centres x and alignTop centres y.
     */
    fun center(target: Viewable, item: Viewable) {
        centerVertically(target, item)
        alignTop(target, item)
    }
}
