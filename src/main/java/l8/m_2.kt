package l8

/**
 * The event bus the component and its host post their messages on; receivers register to get
 * the messages their @Subscribe methods take.
 */
interface m_2 {
    fun post(event: Any)

    fun register(subscriber: Any)

    fun unregister(subscriber: Any)
}
