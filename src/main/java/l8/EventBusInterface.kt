package l8

/**
 * The event bus the component and its host post their messages on; receivers register to get
 * the messages their @Subscribe methods take.
 */
interface EventBusInterface {
    fun post(event: Any)

    fun register(subscriber: Any)

    fun unregister(subscriber: Any)
}
