package q8

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Keeps focus and accessibility off the views beside a screen shown over them, while the screen
 * is started; each view gets its own settings back when it stops.
 */
object ViewFocusUtils {

    @JvmStatic
    fun addSiblingViewsFocusabilityBlocker(lifecycle: Lifecycle, view: View) {
        val saved = HashMap<View, Pair<Int, Int?>>()
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    val parent = view.parent as? ViewGroup ?: return@LifecycleEventObserver
                    for (i in 0 until parent.childCount) {
                        val sibling = parent.getChildAt(i)
                        if (sibling === view || saved.containsKey(sibling)) continue
                        saved[sibling] = sibling.importantForAccessibility to (sibling as? ViewGroup)?.descendantFocusability
                        sibling.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        (sibling as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    for ((sibling, settings) in saved) {
                        sibling.importantForAccessibility = settings.first
                        settings.second?.let { (sibling as ViewGroup).descendantFocusability = it }
                    }
                    saved.clear()
                }
                else -> {}
            }
        })
    }
}

fun addSiblingViewsFocusabilityBlocker(lifecycle: Lifecycle, view: View) =
    ViewFocusUtils.addSiblingViewsFocusabilityBlocker(lifecycle, view)
