package com.calbeza.mainmodule

/**
 * Told when a limit-breach dialogue has been dismissed, so the next queued one can be shown.
 */
interface LogTag {
    fun onDialogueDismissed(dialogue: DialogueView)
}
