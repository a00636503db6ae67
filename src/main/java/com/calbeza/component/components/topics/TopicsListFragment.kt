package com.calbeza.component.components.topics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calbeza.component.AppDepComponent
import com.calbeza.component.R
import h8.TopicsListBinding
import p7.Topic

/**
 * The topics page that follows the categories in the categories pager: one row per topic; a
 * tapped topic opens its detail over the pages.
 */
class TopicsListFragment : k8.BaseFragment<TopicsListBinding>() {

    private val topics: List<Topic>
        get() = AppDepComponent.getComponentDep().categoriesNavigationProvider.topics

    override fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): TopicsListBinding =
        TopicsListBinding.inflate(inflater, container, false)

    override fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction {
        ft.replace(R.id.homeScreenChildContainer, this, TAG)
        return ft
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topicsListRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.topicsListRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = topics.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val topic = topics[position]
                (holder.itemView as TextView).text = topic.description
                holder.itemView.setOnClickListener { openTopic(topic) }
            }
        }
    }

    private fun openTopic(topic: Topic) {
        val detail = TopicDetailFragment().apply {
            arguments = TopicDetailFragment.getNewArgumentsInstance(topic, true)
        }
        detail.getShowFragmentTransaction(parentFragmentManager.beginTransaction()).commit()
    }

    companion object {
        private val TAG = TopicsListFragment::class.java.canonicalName

        fun getInstance(arguments: Bundle?): TopicsListFragment = TopicsListFragment().apply {
            this.arguments = arguments
        }
    }
}
