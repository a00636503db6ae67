package y5

import android.os.Bundle
import t4.PageItem

/**
 * Told when a row of a page recycler adapter is tapped: its item, its position and the page's
 * parameters.
 */
interface OnItemClickListener {
    fun onItemClick(data: PageItem, position: Int, parameters: Bundle?)
}
