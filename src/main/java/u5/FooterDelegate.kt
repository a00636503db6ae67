package u5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.R
import com.calbeza.component.adapter_framework.AdapterDelegate
import t4.PageItem
import y5.OnItemClickListener

/**
 * The last row of a page: the responsible gambling help line.
 */
object FooterItem : PageItem

/**
 * Shows the FooterItem.
 */
class FooterDelegate : AdapterDelegate() {

    override fun isForViewType(item: PageItem): Boolean = item is FooterItem

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.footer_item, parent, false)
        ) {}

    override fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    ) {
        // The footer's text is in its layout.
    }
}
