package l8

/**
 * Builds a module (isInit false) or clears it (isInit true).
 */
fun interface ModuleCallback {
    fun setup(isInit: Boolean)
}
