package com.calbeza.component.adapter_framework

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import t4.PageItem
import y5.OnItemClickListener

/**
 * Makes and binds the rows of one view type of a page recycler adapter.
 */
abstract class AdapterDelegate {

    /**
     * Whether the item is shown by this delegate's rows.
     */
    abstract fun isForViewType(item: PageItem): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    )

    open fun onViewRecycled(holder: RecyclerView.ViewHolder) {}
}
