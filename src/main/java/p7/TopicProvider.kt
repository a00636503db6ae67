package p7

import android.os.Bundle
import com.calbeza.component.AppDepComponent
import com.calbeza.component.analytics.AnalyticsTags
import com.calbeza.component.components.topics.TopicDetailFragment
import n7.SpacerItem
import t4.PageItem
import u5.FooterItem

/**
 * The topics module: what an open topic shows and how it is tagged.
 */
class TopicProvider : s4.BaseComponentModule() {

    fun getTopicsDictionaryFromBundle(arguments: Bundle?): Topic? =
        arguments?.getParcelable(TopicDetailFragment.BundleKey.TOPIC_DICTIONARY.name)

    /**
     * The rows of an open topic: room for its header, its games, then the footer.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : PageItem?> getTopicDetailsDataSet(topic: Topic?, spacerHeight: Int): List<T> {
        val items = ArrayList<PageItem>()
        items.add(SpacerItem(spacerHeight))
        topic?.let { items.addAll(it.games) }
        items.add(FooterItem)
        return items as List<T>
    }

    fun getTopicsDetailAnalyticsTag(topic: Topic?): String = AnalyticsTags.Screens.TOPIC.tag

    fun getTopicsDetailAnalyticsAttributes(topic: Topic?): Map<String, String> =
        topic?.description?.let { mapOf(AnalyticsTags.AttributeKeys.TOPIC_NAME.key to it) } ?: emptyMap()

    fun tagTopicDetailScreen(topic: Topic?) {
        AppDepComponent.getComponentDep().analyticsHandler
            .tagScreen(getTopicsDetailAnalyticsTag(topic), getTopicsDetailAnalyticsAttributes(topic))
    }

    override fun isShutdownRequired(): Boolean = false

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
