package rb

import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicLong

/**
 * The client constants the orchestrator keeps in its preferences. Each event takes the next
 * unique id; the last one given is kept, so ids stay unique across runs of the app.
 */
class m_2(private val prefs: SharedPreferences) {
    private val lastEventId = AtomicLong(prefs.getLong(LAST_EVENT_ID, 0))

    fun getUniqueEventId(): AtomicLong {
        val id = lastEventId.incrementAndGet()
        prefs.edit().putLong(LAST_EVENT_ID, id).apply()
        return AtomicLong(id)
    }

    private companion object {
        const val LAST_EVENT_ID = "LastUniqueEventId"
    }
}
