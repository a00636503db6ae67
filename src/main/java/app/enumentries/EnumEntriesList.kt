/*
 * Read-only list over an enum entries array that uses each element's ordinal as its index, so
 * contains and indexOf take constant time.
 */
package app.enumentries

import java.io.Serializable

class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        return element.ordinal in entries.indices &&
                entries[element.ordinal] === element
    }

    override fun get(index: Int): T {
        AbstractList.b(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // Returns -1 when the ordinal is out of range or its slot holds a different constant.
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)

}
