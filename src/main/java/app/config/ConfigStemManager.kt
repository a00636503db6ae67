package app.config

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.StemListener

/**
 * Holds the P_CONFIG stem and notifies the listeners registered for a [ConfigKey] when the child stem named by that
 * key is updated. Each child stem also carries a pushed config id, see [getPushedConfigId].
 */
class ConfigStemManager : StemListener {
    var currentStem: Stem? = null
        set(value) {
            field?.let { stem ->
                // Stop listening to the previous stem and its children before replacing it
                stem.visibleChildren.forEach { innerStem -> innerStem.removeDelegate(this) }
                stem.removeDelegate(this)
            }
            field = value
            value?.addDelegate(this)
        }
    private val configStemName = "P_CONFIG" // name of the subscribed config stem

    /**
     * Listeners registered per config key
     */
    val delegatesByAttribute: MutableMap<ConfigKey, ArrayList<ConfigUpdateListener>> by lazy { mutableMapOf() }

    fun addDelegate(attribute: ConfigKey, delegate: ConfigUpdateListener) {
        val delegates = delegatesByAttribute[attribute] ?: arrayListOf()
        delegates.add(delegate)
        delegatesByAttribute[attribute] = delegates
        findStemByAttribute(attribute)?.let { stem -> delegate.onStemUpdated(stem, stem.data) }
    }

    fun removeDelegate(attribute: ConfigKey, delegate: ConfigUpdateListener) {
        delegatesByAttribute[attribute]?.let { list ->
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (element == delegate) {
                    iterator.remove()
                }
            }
        }
    }

    fun getAttributeBytes(attribute: AttributeKey): ByteArray? = currentStem?.data?.getBytes(attribute)

    fun getPushedConfigId(pushedConfigIdKey: ConfigKey): String? {
        val targetStem = findStemByAttribute(pushedConfigIdKey)
        return targetStem?.data?.getString(AttributeKey.pushedConfigIdAttribute)
    }

    private fun notifyDelegates(stem: Stem, attribute: ConfigKey) {
        delegatesByAttribute[attribute]?.forEach { delegate ->
            delegate.onStemUpdated(stem, stem.data)
        }
    }

    fun fetchConfigFromServer() {
        AppState.dataProcessor.subscribe(configStemName) { name ->
            // Build the config stem and listen to it and its children
            currentStem = AppState.stemRegistry.getStem(name)
            currentStem?.let { value ->
                update(value, value.data)
                value.visibleChildren.forEach { innerStem -> innerStem.addDelegate(this) }
            }
        }
    }

    private fun findStemByAttribute(attribute: ConfigKey): Stem? {
        return currentStem?.visibleChildren?.find { child ->
            child.data.getString(AttributeKey.nameAttribute) == attribute.key
        }
    }

    override fun update(stem: Stem, updateData: AttributeStore) {
        if (stem.data.getString(AttributeKey.nameAttribute) == configStemName) {
            // Notify delegates about the updates in the visibleChildren stems
            stem.visibleChildren.forEach { child ->
                child.data.getString(AttributeKey.nameAttribute)?.let {
                    val attribute = ConfigKey.values().find { c -> it == c.key }
                    attribute?.let { notifyDelegates(child, attribute) }
                }
            }
        } else {
            // Notify delegates about the updates in the given stem
            stem.data.getString(AttributeKey.nameAttribute)?.let {
                val attribute = ConfigKey.values().find { key -> it == key.key }
                attribute?.let { notifyDelegates(stem, attribute) } ?: return
            }
        }
    }

    override fun remove(stem: Stem) {
        update(stem, stem.data)
        stem.removeDelegate(this)
    }

    override fun insert(stem: Stem, insertStem: Stem) {
        update(insertStem, insertStem.data)
        insertStem.addDelegate(this)
    }
}
