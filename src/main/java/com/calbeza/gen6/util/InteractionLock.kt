package com.calbeza.gen6.util

import com.calbeza.gen6.ui.ScaledViewGroup

/**
 * Blocks the app under a screen that must not be left, e.g. a forced update: every child of the
 * view but the topmost one stops taking touches.
 */
object InteractionLock {
    fun lock(view: ScaledViewGroup) {
        val children = view.children
        for (child in children.dropLast(1)) {
            (child as? ScaledViewGroup)?.setUserInteractionEnabled(false)
        }
    }
}
