/*
 * Splits a map of actions by due time for ActionScheduler, returning the outcome through Ref
 * holders. Actions due earlier than one second after the cutoff go to recentActions and the rest
 * to staleActions; only the rest are returned, keyed by name.
 */
package app.session

import kotlin.jvm.internal.Ref

class ActionPartitioner(
    val totalCount: Ref.IntRef,
    val recentActions: Ref.ObjectRef<List<ScheduledAction>>,
    val staleActions: Ref.ObjectRef<List<ScheduledAction>>,
    val cutoffMillis: Long
) : (Map<String, ScheduledAction>) -> Map<String, ScheduledAction> {
   override fun invoke(value: Map<String, ScheduledAction>): Map<String, ScheduledAction> {
       val immediate = mutableListOf<ScheduledAction>()
       val deferred = mutableListOf<ScheduledAction>()
       for (scheduled in value.values) {
           val delta = scheduled.time - cutoffMillis
           // With a cutoff of 5000, a time of 5999 gives a delta of 999 and runs now, while 6000
           // is deferred.
           if (delta < 1000L) immediate.add(scheduled) else deferred.add(scheduled)
       }
       // The count covers the whole input, both groups together.
       totalCount.element = value.size
       recentActions.element = immediate
       staleActions.element = deferred
       return deferred.associateBy { it.name }
   }
}
