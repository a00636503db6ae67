package i7

/**
 * The server time module (the servers' clock the session header and timers read). init
 * runs once every module is set up; shutting down or reinitialising starts it over.
 */
class ServerTimeProvider : s4.BaseComponentModule() {
    var isInitialised = false
        private set

    fun init() {
        isInitialised = true
    }

    override fun isShutdownRequired() = true

    override fun shutdownProcess() {
        isInitialised = false
    }

    override fun reInitialise() {
        isInitialised = false
    }
}
