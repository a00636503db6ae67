package prerequisites

/**
 * Records which startup prerequisites have completed and tells the listeners of each new one.
 */
object ProgressSource {

    /**
     * While false, recorded steps are dropped.
     */
    var enabled: Boolean = true

    private val completedSteps = LinkedHashSet<StartupPrerequisite>()
    private val listeners = ArrayList<ProgressListener>()

    val completed: Set<StartupPrerequisite>
        get() = completedSteps

    /**
     * A step already recorded is not reported again.
     */
    fun record(step: StartupPrerequisite) {
        if (!enabled) return
        if (completedSteps.add(step)) {
            listeners.toList().forEach { it.preReqComplete() }
        }
    }

    /**
     * The start is complete once its last step, the home page render, is recorded.
     */
    fun isComplete(): Boolean = StartupPrerequisite.PAGE_RENDER_END_HOME in completedSteps

    fun addListener(listener: ProgressListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Replaces every listener with the one given; null leaves none.
     */
    fun setListener(listener: ProgressListener?) {
        listeners.clear()
        listener?.let { listeners.add(it) }
    }
}
