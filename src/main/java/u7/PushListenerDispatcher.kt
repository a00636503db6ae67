package u7

/**
 * Hands each push message to its listeners, in the order the list gives them.
 */
class PushListenerDispatcher(val listeners: List<Any>)
