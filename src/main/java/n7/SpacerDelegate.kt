package n7

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.adapter_framework.AdapterDelegate
import t4.PageItem
import y5.OnItemClickListener

/**
 * An empty row of the given height, such as the room left at a page's top for its header.
 */
class SpacerItem(val height: Int) : PageItem

/**
 * Shows a SpacerItem as an empty row of its height.
 */
class SpacerDelegate : AdapterDelegate() {

    override fun isForViewType(item: PageItem): Boolean = item is SpacerItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    ) {
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (item as SpacerItem).height
        )
    }
}
