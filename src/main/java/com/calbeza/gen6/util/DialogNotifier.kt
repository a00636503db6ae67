package com.calbeza.gen6.util

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Gives the haptic feedback that goes with a dialog telling of a success or a failure.
 */
object DialogNotifier {

    fun notifySuccess(dialog: View) {
        val feedback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
        dialog.performHapticFeedback(feedback)
    }

    fun notifyFailure(dialog: View) {
        val feedback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS
        dialog.performHapticFeedback(feedback)
    }
}
