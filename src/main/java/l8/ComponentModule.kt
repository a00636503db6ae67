package l8

/**
 * A module of the component's lifecycle, walked by AppDepComponent's init, reInitSystem and
 * shutdownSystem.
 */
interface ComponentModule {
    /**
     * Whether shutdownSystem shuts this module down and clears it.
     */
    fun isShutdownRequired(): Boolean

    fun shutdown()

    fun reInitialise()
}
