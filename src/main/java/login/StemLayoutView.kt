/*
 * Hosts a stack layout padded by four values read from its stem's data, and spans the full screen
 * width. The padding is read once, when the children are created.
 */
package login

import android.content.Context
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScreenMetrics
import com.calbeza.gen6.ui.StemObserver
import com.calbeza.gen6.ui.createStackLayout

class StemLayoutView(context: Context) : LayoutHost(context), StemObserver {
    override var stem: Stem? = null

    override fun onCreateChildren() {
        val data = stem?.data

        // A missing stem, a missing key or text that isn't a number all give 0. For example,
        // "12.5" gives 12.5f and "abc" gives 0f.
        val top = (data?.getString(AttributeKey.topPadding) ?: "0").toFloatOrNull() ?: 0f
        val right = (data?.getString(AttributeKey.rightPadding) ?: "0").toFloatOrNull() ?: 0f
        val bottom = (data?.getString(AttributeKey.bottomPadding) ?: "0").toFloatOrNull() ?: 0f
        val left = (data?.getString(AttributeKey.leftPadding) ?: "0").toFloatOrNull() ?: 0f

        layout = createStackLayout(right, bottom, top, left)
        percentWidth = ScreenMetrics.fullWidthPercent
    }

    override fun detachStem() {}
}
