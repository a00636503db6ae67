/*
 * Orders scheduled actions by time and breaks ties with a fixed priority per action name, where
 * the lower number runs first.
 */
package app.session

import java.util.Comparator

/** [Компаратор запланированных действий] */
class ActionComparator : Comparator<ScheduledAction> {
    override fun compare(left: ScheduledAction, right: ScheduledAction): Int {
        val timeDiff = left.time.compareTo(right.time)
        // At equal times, checkConnection (0) comes before an unknown name (1), which comes before
        // sendPing (2).
        return if (timeDiff == 0) priorityOf(left) - priorityOf(right) else timeDiff
    }

    companion object {
        @JvmStatic
        fun priorityOf(action: ScheduledAction) = when (action.name) {
            "checkConnection" ->      0
            "checkResultTimeout" ->   0
            "sendPing" ->             2
            "collectInfo" ->          3
            "sendInfo" ->             4
            "sendMetrics" ->        100
            "appSend" ->            110
            else ->                   1
        }
    }
}
