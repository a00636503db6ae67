package t4

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.calbeza.component.adapter_framework.AdapterDelegatesManager
import l5.PageDataSource
import y5.OnItemClickListener

/**
 * Shows a page's items, each row made and bound by the delegate of its view type. The items are
 * read from the data source when the adapter is made and again on each notifyDataSetChanged.
 */
open class PageRecyclerAdapter @JvmOverloads constructor(
    private val dataSource: PageDataSource,
    private val onItemClickListener: OnItemClickListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val delegatesManager = AdapterDelegatesManager()

    private var items: List<PageItem> = dataSource.getDataSet()

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                items = dataSource.getDataSet()
            }
        })
    }

    fun getItem(position: Int): PageItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items[position], holder, position, onItemClickListener, dataSource.getParameters())
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegatesManager.onViewRecycled(holder)
    }
}
