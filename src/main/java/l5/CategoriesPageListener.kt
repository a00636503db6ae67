package l5

import android.view.ViewGroup

/**
 * The categories page as the categories navigation module sees it: the container of its nav bar,
 * and told when the categories change.
 */
interface CategoriesPageListener {
    fun getNavBarContainer(): ViewGroup?

    fun categoryPageUpdate()
}
