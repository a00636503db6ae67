package delegation

/**
 * Plain DelegateHolder over an ArrayList; iterating it walks the live list.
 */
class DelegateList<T> : DelegateHolder<T>, Iterable<T> {
    private val delegates = ArrayList<T>()

    override fun getDelegates(): ArrayList<T> = delegates

    override fun iterator(): Iterator<T> = delegates.iterator()
}
