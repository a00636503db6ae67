package lifecycle

/**
 * The app's start: listeners added before startup has finished run when it finishes, later ones
 * run at once.
 */
object AppLifecycle {
    private val startupListeners = ArrayList<() -> Unit>()
    private var startupFinished = false

    fun addStartupListener(listener: () -> Unit) {
        if (startupFinished) {
            listener()
        } else {
            startupListeners.add(listener)
        }
    }

    fun onStartupFinished() {
        if (startupFinished) return
        startupFinished = true
        val listeners = ArrayList(startupListeners)
        startupListeners.clear()
        listeners.forEach { it() }
    }
}
