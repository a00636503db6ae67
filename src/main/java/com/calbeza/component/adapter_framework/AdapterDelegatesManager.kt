package com.calbeza.component.adapter_framework

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import t4.PageItem
import y5.OnItemClickListener

/**
 * The delegates of a page recycler adapter by their view type. An item's view type is that of
 * the first delegate added that shows it.
 */
class AdapterDelegatesManager {

    private val delegates = LinkedHashMap<Int, AdapterDelegate>()

    fun addDelegate(viewHolderType: ViewHolderType, delegate: AdapterDelegate): AdapterDelegatesManager {
        delegates[viewHolderType.value] = delegate
        return this
    }

    fun getDelegateForViewType(viewType: Int): AdapterDelegate? = delegates[viewType]

    fun getItemViewType(item: PageItem): Int =
        delegates.entries.firstOrNull { it.value.isForViewType(item) }?.key
            ?: throw IllegalStateException("No delegate shows ${item.javaClass.name}")

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        requireDelegate(viewType).onCreateViewHolder(parent)

    fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    ) {
        requireDelegate(holder.itemViewType).onBindViewHolder(item, holder, position, onItemClickListener, parameters)
    }

    fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getDelegateForViewType(holder.itemViewType)?.onViewRecycled(holder)
    }

    private fun requireDelegate(viewType: Int): AdapterDelegate =
        getDelegateForViewType(viewType) ?: throw IllegalStateException("No delegate for view type $viewType")
}
