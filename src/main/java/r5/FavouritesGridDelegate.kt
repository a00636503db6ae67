package r5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.R
import com.calbeza.component.adapter_framework.AdapterDelegate
import com.calbeza.component.components.favourites.FavouritesGridViewHolder
import h8.FavouritesGridItemBinding
import t4.PageItem
import t4.PageRecyclerAdapter
import y5.OnItemClickListener

/**
 * The favourites page's row that holds the grid of favourite games, shown by its games adapter.
 */
class FavouritesGridItem(val gamesAdapter: PageRecyclerAdapter) : PageItem

/**
 * Shows the FavouritesGridItem as a grid of game pods, and saves and restores the grid's scroll
 * position with the page.
 */
class FavouritesGridDelegate : AdapterDelegate() {

    private var gridViewHolder: FavouritesGridViewHolder? = null

    override fun isForViewType(item: PageItem): Boolean = item is FavouritesGridItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val resources = parent.resources
        return FavouritesGridViewHolder(
            FavouritesGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            resources.getInteger(R.integer.categories_row_gamepods_number),
            resources.getDimension(R.dimen.game_pod_item_top_margin).toInt(),
            resources.getDimension(R.dimen.game_pod_item_top_margin).toInt(),
        )
    }

    override fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    ) {
        val gridViewHolder = holder as FavouritesGridViewHolder
        gridViewHolder.bind((item as FavouritesGridItem).gamesAdapter)
        this.gridViewHolder = gridViewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as FavouritesGridViewHolder).onViewRecycled()
        if (gridViewHolder === holder) gridViewHolder = null
    }

    fun onSaveInstanceState(bundle: Bundle) {
        gridViewHolder?.onSaveInstanceState(bundle)
    }

    fun onRestoreInstanceState(bundle: Bundle) {
        gridViewHolder?.onRestoreInstanceState(bundle)
    }
}
