package c5

/**
 * The game info popup module.
 */
class GameInfoPopupProvider : s4.a_2() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
