package j7

/**
 * The session header module (the logged-in session's time and balance above the pages). init
 * runs once every module is set up; shutting down or reinitialising starts it over.
 */
class SessionHeaderProvider : s4.BaseComponentModule() {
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
