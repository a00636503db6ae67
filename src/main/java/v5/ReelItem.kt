package v5

/**
 * A symbol on a free spins slot machine reel; the start item is where the reel rests first.
 */
interface ReelItem {
    fun isStartItem(): Boolean
}
