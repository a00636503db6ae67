/*
 * Describes a layout node: its position, its sizes as both floats and ints, a fixed or percentage
 * width, a flag for inclusion in layout, and links to its superview, subviews and children.
 */
package com.calbeza.gen6.ui

import android.view.ViewGroup
import com.calbeza.gen6.validation.NestedObserver

interface Viewable {
    fun getX(): Float
    fun setX(x: Float)
    fun getY(): Float
    fun setY(y: Float)
    var width: Float
    var height: Float

    var staticWidth: Int
    var percentWidth: Float

    var includeInLayout: Boolean
    val subviews: List<Viewable>
    var superview: Viewable?
    val children: List<Viewable>

    var widthInt: Int
    var heightInt: Int

    fun layoutChildren()
    /**
     * Child methods take only views that are at once a ViewGroup, Viewable and Nestable; addChild
     * and insertChild also require NestedObserver.
     */
    fun <T> addChild(child: T) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable
    fun <T> insertChild(child: T, index: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable
    fun <T> addSubview(view: T) where T : ViewGroup, T : Viewable, T : Nestable
    fun <T> removeChildAndNotify(child: T) where T : ViewGroup, T : Viewable, T : Nestable
}
