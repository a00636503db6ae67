package u7

/**
 * The push message module: the listeners' dispatcher and the component keeping the messages.
 * initialise runs once every module is set up.
 */
class PushMessageProvider(val dispatcher: PushListenerDispatcher, val component: PushMessageComponent) : s4.BaseComponentModule() {
    var isInitialised = false
        private set

    fun initialise() {
        isInitialised = true
    }

    override fun isShutdownRequired() = true

    override fun shutdownProcess() {
        isInitialised = false
    }

    override fun reInitialise() {}
}
