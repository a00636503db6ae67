package l5

import android.os.Bundle
import t4.PageItem

/**
 * What a page recycler adapter shows: the items of its rows, where its games start, and the
 * parameters handed to the item clicks.
 */
interface PageDataSource {
    fun getParameters(): Bundle

    fun getStartOfGamesIndex(): Int

    fun <T : PageItem?> getDataSet(): List<T>
}
