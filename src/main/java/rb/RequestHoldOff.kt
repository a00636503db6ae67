package rb

/**
 * The request hold-off: a request whose key is held off is not sent again until its answer
 * removes the hold-off.
 */
class RequestHoldOff private constructor() {
    private val inTransit = HashSet<String>()

    @Synchronized
    fun isHeldOff(key: String): Boolean = key in inTransit

    @Synchronized
    fun addInTransitHoldOff(key: String) {
        inTransit.add(key)
    }

    @Synchronized
    fun removeHoldOff(key: String) {
        inTransit.remove(key)
    }

    companion object {
        private val instance = RequestHoldOff()

        @JvmStatic
        fun getInstance(): RequestHoldOff = instance
    }
}
