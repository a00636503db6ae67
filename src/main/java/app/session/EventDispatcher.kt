/*
 * Forwards a one-argument event to a handler picked by kind, casting the fixed target and the
 * argument to that kind's types. Kinds 0 to 12 each map to one call, and any other kind falls into
 * the final branch, which returns Unit. A target or argument of the wrong type for the kind throws
 * ClassCastException.
 */
package app.session

import android.content.Intent
import app.dto.AppItem
import com.calbeza.activitylimitmodule.ActivityLimitTimer
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.gen6.ui.BackgroundView
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.LogTag
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.loginlib.oauth.OAuthCallbacks
import com.calbeza.mainmodule.CasinoWebsiteView
import com.calbeza.mainmodule.LastLoginView
import com.calbeza.mainmodule.tabs.HeaderTextTab
import com.calbeza.pushmessagemodule.NotificationTask
import com.calbeza.sportsbook.locale.mainmodule.SportsGeolocationManager
import kotlin.Unit
import kotlin.jvm.functions.Function1
import tech.solnovia.sdk.CheckResult
import xpointmodule.XPointModule

class EventDispatcher(val target: Any, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? = when (kind) {
        // The ad id defaults to an empty string when there is no current value.
        0 -> (target as AppInfoSender).adId.currentValue().orEmpty().let { (p as AppItem).withAdId(it) }
        1 -> (target as InactivityTimer).onTimerFinished(p as LogTag)
        2 -> (target as ActivityLimitTimer).onDataReceived(p as ByteArray)
        // Here the target is the view handed to PopupManager along with the float, not the object
        // whose method is called.
        3 -> PopupManager.applyDimmerFadeAlt(target as BackgroundView, p as Float)
        4 -> (target as GeolocationManager).forwardAppConfigResponse(p as ByteArray)
        5 -> (target as OAuthCallbacks).onAuthResult(p as Intent)
        6 -> (target as CasinoWebsiteView).parseGamingConfig(p as ByteArray)
        7 -> (target as LastLoginView).onStemDataLoaded(p as String)
        8 -> (target as HeaderTextTab).onLayoutCallback(p as LayoutMetrics)
        9 -> (target as NotificationTask).onLayoutChanged(p as LayoutMetrics)
        10 -> (target as SportsGeolocationManager).onRetryTimerFinished(p as LogTag)
        // Returns a fixed label when the collection is asked to print itself, which avoids endless
        // recursion; a null argument prints as "null".
        11 -> if (p === target) "(this Collection)" else p.toString()
        12 -> (target as XPointModule).onCheckResult(p as CheckResult)
        else -> {
            (target as y4.I0_2).b(null)
            Unit
        }
    }
}
