package s4

import l8.m_2
import org.greenrobot.eventbus.EventBus

/**
 * Holds the one event bus of the process, greenrobot's default bus: the component and the
 * orchestrator post on it and their receivers register with it.
 */
object c_2 {
    private val eventBus = object : m_2 {
        override fun post(event: Any) = EventBus.getDefault().post(event)

        override fun register(subscriber: Any) {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        }

        override fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun getEventBus(): m_2 = eventBus
}
