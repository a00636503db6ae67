package l8

/**
 * Something that queues bus events and handles them once its UI can be updated.
 */
interface UIEventReceiver {
    fun uiReadyToBeUpdated()
}
