package com.calbeza.gen6.ui

/**
 * A view holding subviews: refresh asks it (and its parents) for a new layout pass.
 */
interface ChildContainer {
    fun refresh()

    fun removeAllSubviews()
}
