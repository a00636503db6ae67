package t4

/**
 * An item a page recycler adapter shows in one of its rows.
 */
interface PageItem
