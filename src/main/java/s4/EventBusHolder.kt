package s4

import l8.EventBusInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds the one event bus of the process, greenrobot's default bus: the component and the
 * orchestrator post on it and their receivers register with it.
 */
object EventBusHolder {
    private val eventBus = object : EventBusInterface {
        override fun post(event: Any) = EventBus.getDefault().post(event)

        /**
         * A receiver without @Subscribe methods takes no message, so it is not registered.
         */
        override fun register(subscriber: Any) {
            if (subscribes(subscriber.javaClass) && !EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        }

        override fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
    }

    private fun subscribes(type: Class<*>): Boolean = generateSequence(type) { it.superclass }
        .any { c -> c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    @JvmStatic
    fun getEventBus(): EventBusInterface = eventBus
}
