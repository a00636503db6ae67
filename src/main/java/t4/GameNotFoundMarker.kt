package t4

/**
 * The page item that stands where a searched game is not found.
 */
interface GameNotFoundMarker : PageItem
