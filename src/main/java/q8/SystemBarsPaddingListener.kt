package q8

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the view by the system bars' insets on the chosen sides (left, top, right), so its content
 * stays clear of them when the app draws edge to edge.
 */
class SystemBarsPaddingListener(
    private val left: Boolean,
    private val top: Boolean,
    private val right: Boolean,
) : OnApplyWindowInsetsListener {

    private var initialPadding: IntArray? = null

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val padding = initialPadding
            ?: intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom).also { initialPadding = it }
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            padding[0] + if (left) bars.left else 0,
            padding[1] + if (top) bars.top else 0,
            padding[2] + if (right) bars.right else 0,
            padding[3],
        )
        return insets
    }
}
