package c5

/**
 * The game info popup module.
 */
class GameInfoPopupProvider : s4.BaseComponentModule() {
    override fun isShutdownRequired() = true

    override fun shutdownProcess() {}

    override fun reInitialise() {}
}
