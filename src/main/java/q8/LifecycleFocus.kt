package q8

import android.view.View
import androidx.lifecycle.Lifecycle

fun Lifecycle.addSiblingViewsFocusabilityBlocker(view: View) =
    ViewFocusUtils.addSiblingViewsFocusabilityBlocker(this, view)
