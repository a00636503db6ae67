package app.session

/**
 * A named action to be run at [time], queued in [ActionScheduler].
 */
class ScheduledAction(val name: String, val time: Long, val callAction: ConnectionCheckCoroutine)
