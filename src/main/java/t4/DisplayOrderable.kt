package t4

/**
 * A page item placed by its display order among the page's items.
 */
interface DisplayOrderable : PageItem {
    fun getDisplayOrder(): Int
}
