package l5

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Slides the categories nav bar out of sight as the list scrolls down and back as it scrolls up,
 * and keeps the header right under the bar.
 */
class CategoryNavBarScrollListener(
    private val navBar: View,
    private val header: View,
    private val recyclerView: RecyclerView,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // At the top of the list the bar is always fully shown.
        val translation = if (!this.recyclerView.canScrollVertically(-1)) {
            0f
        } else {
            (navBar.translationY - dy).coerceIn(-navBar.height.toFloat(), 0f)
        }
        navBar.translationY = translation
        header.translationY = navBar.height + translation
    }
}
