package l8

/**
 * Builds a module (isInit false) or clears it (isInit true).
 */
fun interface v_2 {
    fun setup(isInit: Boolean)
}
