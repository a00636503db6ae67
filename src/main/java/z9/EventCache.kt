package z9

import android.content.SharedPreferences
import com.calbeza.component.AppDepComponent
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The event cache, kept in the event cache preferences: each cached event or feed is stored as
 * JSON under its cache token.
 */
class EventCache(val prefs: SharedPreferences) : AppDepComponent.EventCacheInterface, AppDepComponent.EventCachePrefsInterface {
    private val gson = Gson()

    override fun persist(key: String, `object`: Any?) {
        prefs.edit().putString(key, gson.toJson(`object`)).apply()
    }

    override fun load(key: String, type: Type): Any? = prefs.getString(key, null)?.let { gson.fromJson<Any>(it, type) }

    /**
     * A list read back is sorted into its elements' natural order when asked.
     */
    override fun retrieveData(cacheToken: String, type: Type, shouldSort: Boolean): Any? {
        val data = load(cacheToken, type)
        if (shouldSort && data is MutableList<*>) {
            @Suppress("UNCHECKED_CAST")
            (data as MutableList<Comparable<Any>>).sort()
        }
        return data
    }

    /**
     * Takes the events as a map of cache token to event.
     */
    override fun postEvents(eventsJsonSerializable: Any?) {
        (eventsJsonSerializable as? Map<*, *>)?.forEach { (token, event) -> persist(token.toString(), event) }
    }

    /**
     * Takes the events as a list of single-entry maps (cache token to event) and keeps those at the
     * given indexes.
     */
    override fun postSpecificEvents(eventsJson: Any?, vararg indexRange: Int) {
        val events = eventsJson as? List<*> ?: return
        indexRange.filter { it in events.indices }.forEach { postEvents(events[it]) }
    }

    override fun clearAllEvents() {
        prefs.edit().clear().apply()
    }

    override fun removeFromCache(key: String) {
        prefs.edit().remove(key).apply()
    }

    override fun hasCategoryGamesContent(categoryToken: String): Boolean = prefs.contains(categoryToken)
}
