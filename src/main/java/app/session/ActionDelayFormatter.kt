/*
 * Labels an action with its name and the whole seconds from baseTime to its time, truncated toward
 * zero.
 */
package app.session

class ActionDelayFormatter(val baseTime: Long) : (ScheduledAction) -> CharSequence {
  override fun invoke(scheduled: ScheduledAction): CharSequence {
      val seconds = (scheduled.time - baseTime) / 1000
      return "${scheduled.name}: $seconds"
  }
}
