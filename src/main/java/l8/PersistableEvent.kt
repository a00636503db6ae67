package l8

import com.calbeza.component.AppDepComponent
import java.util.concurrent.atomic.AtomicLong

/**
 * An event that can be kept in the event cache under its cache tag, and in a receiver's saved
 * state while it waits in the queue.
 */
interface PersistableEvent : UIEvent {
    fun isAllowedToBeStoredInOnSavedInstanceState(): Boolean

    fun getUniqueEventId(): Long

    fun setUniqueEventId(uniqueEventId: AtomicLong)

    fun getUiEventCacheTag(): String

    fun persistEvent()

    /**
     * Stores the given event in the event cache under this event's cache tag.
     */
    fun persistEvent(event: PersistableEvent) {
        AppDepComponent.getComponentDep().eventCachePrefsInterface.persist(getUiEventCacheTag(), event)
    }
}
