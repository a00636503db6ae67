package com.calbeza.gen6.ui

import android.graphics.Rect
import android.view.View
import delegation.DelegateHolder
import delegation.DelegateList

class KeyboardHeightObserver : DelegateHolder<KeyboardListener> by DelegateList<KeyboardListener>() {

    private var maxHeight = 0

    private var lastWidth = 0


    private var keyboardOffset = 0

    fun checkKeyboard(rootView: View) {

        val rect = android.graphics.Rect()

        rootView.rootView.getWindowVisibleDisplayFrame(rect)

        // A new frame width means a new orientation, so the largest height starts over
        if (rect.width() != lastWidth) {
            lastWidth = rect.width()
            maxHeight = rect.height()
        }

        // With no registrant, the updater just runs now and is not kept. So the offset is
        // recomputed from this frame against the previous maximum.
        DisplayState.ObserverRegistry.register { updateKeyboardOffset(rect, it) }

        // The keyboard counts as open once the visible frame loses more than a fifth of its largest height
        if (rect.height() < maxHeight - maxHeight / 5) {
            getDelegates().forEach {
                it.onKeyboardHeightChanged(keyboardOffset.toFloat() / ScaledViewGroup.scale, true, 0.15F)
            }
        } else if (rect.height() >= maxHeight - maxHeight / 5) {
            getDelegates().forEach {
                it.onKeyboardClosed(0.15F)
            }
        }
        // For one frame width the maximum only grows. A taller frame raises the open threshold for later calls.
        if (rect.height() > maxHeight) {
            maxHeight = rect.height()
        }
    }

    private fun updateKeyboardOffset(rect: Rect, metrics: LayoutMetrics) {
        val heightDifference = maxHeight - rect.height()
        // The inset is scaled before truncating. For example, inset 16.7 at scale 2.75
        // subtracts 45.
        this.keyboardOffset = heightDifference - (metrics.insetBottom * ScaledViewGroup.scale).toInt()
    }

    companion object {
        val instance = KeyboardHeightObserver()

        fun getSharedInstance() = instance
    }

}
