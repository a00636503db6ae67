package l5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.R
import com.calbeza.component.adapter_framework.AdapterDelegate
import com.calbeza.component.components.gamepod.GameDictionary
import t4.PageItem
import y5.OnItemClickListener

/**
 * Shows a game as a pod with its name; tapping the pod hands the game to the item click
 * listener with the page's parameters.
 */
class GamePodDelegate : AdapterDelegate() {

    private class GamePodViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.game_pod_item, parent, false)
    ) {
        val gamePodName: TextView = ViewCompat.requireViewById(itemView, R.id.gamePodName)
    }

    override fun isForViewType(item: PageItem): Boolean = item is GameDictionary

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = GamePodViewHolder(parent)

    override fun onBindViewHolder(
        item: PageItem,
        holder: RecyclerView.ViewHolder,
        position: Int,
        onItemClickListener: OnItemClickListener?,
        parameters: Bundle,
    ) {
        val game = item as GameDictionary
        (holder as GamePodViewHolder).gamePodName.text = game.gameName
        holder.itemView.contentDescription = game.gameName
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(game, holder.bindingAdapterPosition, parameters)
        }
    }
}
