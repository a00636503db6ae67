/*
 * Runs the actions that are due and reports how long until the next one. runActions passes an
 * ActionPartitioner to the store's update, then reads the due and deferred lists back from the Ref
 * holders. It logs both lists and calls the due actions in sorted order. It then returns the gap
 * to the earliest action still stored, or null if none remains.
 */
package app.session

import app.files.StateStore
import kotlin.jvm.internal.Ref
import logging.Loggable

class ActionScheduler(val currentTimeMillis: Clock) {
    private val actionMap = StateStore<String, ScheduledAction>()

   suspend fun runActions(timestamp: Long): Long? {
       val immediate = Ref.ObjectRef<List<ScheduledAction>>()
       immediate.element = emptyList()
       val deferred = Ref.ObjectRef<List<ScheduledAction>>()
       // Both holders start as empty lists, so the log line and the loop still get lists if the
       // partitioner never sets them.
       deferred.element = immediate.element
       val totalCount = Ref.IntRef()
       actionMap.update(ActionPartitioner(totalCount, immediate, deferred, timestamp))
       val immediateList = immediate.element.sortedWith(ActionComparator())
       val immediateLabel = immediateList.joinToString(transform = { it.name })
       val deferredLabel = deferred.element.joinToString(transform = ActionDelayFormatter(timestamp))
       logger.d{"Total actions: ${totalCount.element}, started now: ${immediateList.size} (${immediateLabel}), started later: ${deferred.element.size} (${deferredLabel})"}
       for (scheduled in immediateList) {
           try {
               scheduled.callAction()
           } catch (thrown: Exception) {
               logger.e("Error on ${scheduled.name}", thrown)
           }
       }
       // The snapshot is taken after the actions have run.
       val currentMap = actionMap.snapshot()
       val nextScheduled = currentMap.values.minByOrNull { it.time }?.time
       // An earliest time of 7000 with a timestamp of 5000 returns 2000.
       return nextScheduled?.let { it - timestamp }
   }

    companion object : Loggable() {}
}
