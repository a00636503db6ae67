package delegation

/**
 * Something that keeps a list of delegates and tells them of its events. Only getDelegates must be
 * given; adding and removing work on that list. register/unregister are the same as add/remove.
 */
interface DelegateHolder<T> {
    /**
     * The live list, not a copy; iterate a copy when a callback may add or remove delegates.
     */
    fun getDelegates(): ArrayList<T>

    /**
     * A delegate already in the list is not added twice.
     */
    fun addDelegate(delegate: T) {
        val list = getDelegates()
        if (!list.contains(delegate)) list.add(delegate)
    }

    fun removeDelegate(delegate: T) {
        getDelegates().remove(delegate)
    }

    fun registerDelegate(delegate: T) = addDelegate(delegate)

    fun unregisterDelegate(delegate: T) = removeDelegate(delegate)
}
