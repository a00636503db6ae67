package app.background

import android.view.View
import com.appsflyer.AFLogger
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.search.SearchView
import com.dortatix.android.optimobile.DortatixInApp
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.geoservicesmodule.AudioSessionInfo
import kotlin.jvm.functions.Function1

// Runs the task selected by kind on target.
class CallbackRunnable(val target: Any?, val kind: Int) : Runnable {
    /**
     * Same shape as ActionRunnable, but kinds 1-6 map to different targets here, so a kind number
     * only has meaning inside this class. Unlisted kinds cast target to DortatixInApp.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val scanner = target as BeaconScanner
                scanner.logger.log("Beacon ranging timeout", null, null)
                scanner.finishRanging()
            }
            1 -> AFLogger.b(target as Function1<*, *>)
            2 -> InactivityTimer.runScheduledTask(target as InactivityTimer)
            3 -> AudioSessionInfo.runDelayedTask(target as AudioSessionInfo)
            4 -> WorkInitializer.b(target as WorkInitializer)
            // Kind 5 accepts any View.
            5 -> BottomAppBar.a(target as View)
            6 -> (target as SearchView).requestFocusAndShowKeyboardIfNeeded()
            else -> DortatixInApp.b(target as DortatixInApp)
        }
    }
}
