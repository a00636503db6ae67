package com.calbeza.gen6.ui

import android.view.ViewGroup
import com.calbeza.gen6.validation.NestedObserver

interface Viewable {
    var x: Float
    var y: Float
    var width: Float
    var height: Float

    var staticWidth: Int
    var percentWidth: Float

    var includeInLayout: Boolean
    var subviews: List<Viewable>
    var superview: Viewable?
    val children: List<Viewable>

    var widthInt: Int
    var heightInt: Int

    fun measure2()
    fun layoutChildren()
    /**
     * Children added here must also be NestedObserver; addSubview drops that requirement.
     */
    fun <T> addChild(child: T) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable
    fun <T> insertChild(child: T, index: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable
    fun <T> addSubview(child: T) where T : ViewGroup, T : Viewable, T : Nestable
}
