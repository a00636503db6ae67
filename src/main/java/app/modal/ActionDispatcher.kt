/*
 * Routes one-argument callbacks from layout, animation, session, location and module components
 * through a single function object. The constructor fixes a target and an integer kind, and each
 * invoke casts the argument to the type that kind expects, then passes target and argument to a
 * static handler. Most branches return what the handler returns; kinds 4, 16 and the default
 * return Unit, while kinds 1 and 15 build their result here. If the kind does not match the
 * runtime types of target and argument, the cast throws ClassCastException.
 */
package app.modal

import android.webkit.WebChromeClient
import app.config.ConfigStemManager
import app.dto.WiFiItem
import app.session.AppInfoSender
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.brazemodule.BrazeModule
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.CardStackView2
import com.calbeza.cardstack.SkeletonLoadingBar
import com.calbeza.cardstack.StackCard
import com.calbeza.cardstack.WebBrowserView
import com.calbeza.cardstack.WebCardPage
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.FrameTicker
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.LogTag
import com.calbeza.geolocationmodule.LoggerProvider
import com.calbeza.mainmodule.geolocation.GeoComplyPopupView
import com.calbeza.sportsbook.HomeView
import com.google.android.gms.location.LocationSettingsResponse
import handles.Disposable
import radarmodule.RadarModule

// One callback class for several call sites; [kind] picks the callback run for [target].
class ActionDispatcher(private val target: Any?, private val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 0 to 16 each have a branch; any other kind falls to the last branch, which requires
     * the target to be a Disposable.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> ModalDialog.onLayoutRequested(target as ModalDialog, p as LayoutMetrics)
        1 -> {
            val item = p as WiFiItem
            // A null config value becomes an empty string, so withText always receives non-null
            // text.
            val text = (target as ConfigStemManager).value.get() as String?
            WiFiItem.withText(item, text ?: "")
        }
        2 -> AppInfoSender.onResult(target as AppInfoSender, p as String)
        3 -> InactivityTimer.onUpdate(target as InactivityTimer, p as LogTag)
        4 -> {
            BrazeModule.onPayload(target as BrazeModule, p as ByteArray)
            // Unit is returned explicitly, so callers get Unit whatever onPayload yields.
            Unit
        }
        5 -> CardStack.onLayoutRequested(target as StackCard, p as LayoutMetrics)
        6 -> WebCardPage.onLayoutRequested(target as WebCardPage, p as LayoutMetrics)
        7 -> SkeletonLoadingBar.onAnimationUpdate(target as SkeletonLoadingBar, p as Float)
        8 -> CardStackView2.onLayoutRequested(target as CardStackView2, p as LayoutMetrics)
        // Here the target is cast to the platform CustomViewCallback rather than to a component
        // class.
        9 -> WebBrowserView.ChromeClient.onCloseTapped(target as WebChromeClient.CustomViewCallback, p as TapEvent)
        10 -> FrameTicker.onFrame(target as FrameTicker, p as Long)
        11 -> PopupComponent.onAnimationUpdate(target as PopupComponent, p as Float)
        12 -> LoggerProvider.onLocationSettings(target as LoggerProvider, p as LocationSettingsResponse)
        13 -> GeoComplyPopupView.onLayoutRequested(target as GeoComplyPopupView, p as LayoutMetrics)
        14 -> HomeView.onAnimationUpdate(target as HomeView, p as Float)
        15 -> {
            val lastValue = p as Map<*, *>
            // The incoming map is copied into a new HashMap and the target key is removed from the
            // copy, so the caller's map is left as it was. For example, {a=1, b=2} with target a
            // gives {b=2}, and a target that is not a key gives an equal copy.
            val copy = HashMap<Any?, Any?>(lastValue)
            copy.remove(target)
            copy
        }
        16 -> {
            // The report text embeds error_message from the target request.
            ErrorReporter.reportError(
                "Radar responded with an error",
                "Radar Error: ${(target as RadarModule.RadarErrorRequest).error_message}"
            )
            Unit
        }
        else -> {
            (target as Disposable).dispose()
            Unit
        }
    }
}
