package app.enumentries

/**
 * Wraps an enum's entries array in an EnumEntriesList for list-style access.
 */
object EnumEntriesFactory {
    @JvmStatic
    fun <T : Enum<T>> enumEntries(entries: Array<T>): EnumEntriesList<T> = EnumEntriesList(entries)
}
