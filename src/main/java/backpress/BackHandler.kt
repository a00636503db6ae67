package backpress

import com.calbeza.gen6.reporting.AnrStateReporter
import com.calbeza.sportsbook.AppDelegate

/**
 * What the activity's back button does: the main screen goes back a page, and with nothing to go
 * back to the activity finishes.
 */
class BackHandler {
    fun handle(activity: AppDelegate) {
        AnrStateReporter.markBackButtonUsed(true)
        if (!activity.navigateBack()) activity.finish()
    }

    companion object {
        val shared = BackHandler()
    }
}
