/*
 * Function object that picks a handler by caseId and casts the stored receiver and the argument to
 * the types that case expects. A receiver or argument of the wrong type for the chosen case makes
 * its cast throw.
 */
package app.cardscan

import android.content.Intent
import android.location.Location

import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.activitylimitmodule.RealityCheckManager
import com.calbeza.ashes.Alp
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.ui.ExpandablePanel
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.LogTag
import com.calbeza.mainmodule.AffiliateTracker
import com.calbeza.mainmodule.DialogueView

import app.session.ScheduledAction

import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import login.LoginView

import xpointmodule.XPointModule

class ConsumerAdapter(val receiver: Any?, val caseId: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? = when(caseId) {
        0 -> CardIoScanner.onScanResult(receiver as (CardIOScanCardResponse) -> Unit, p1 as Intent?)
        1 -> {
            val action = p1 as ScheduledAction
            val currentTimeMillis = System.currentTimeMillis()
            // Returns the name and the whole seconds until dueTime, using integer division. For
            // example, a dueTime 5,500 ms ahead gives "name: 5", and one 1,500 ms past gives
            // "name: -1".
            action.name + ": " + (action.dueTime - currentTimeMillis) / 1000
        }
        2 -> RealityCheckManager.onTimeoutReceived(receiver as RealityCheckManager, p1 as ByteArray)
        3 -> InactivityTimer.logWith(receiver as InactivityTimer, p1 as LogTag)
        4 -> Alp.onLocation(receiver as Alp, p1 as Location)
        5 -> ExpandablePanel.applyContainerYAlt(receiver as ExpandablePanel, p1 as Float)
        6 -> AffiliateTracker.onDeliverySuccess(receiver as AffiliateTracker, p1 as ByteArray)
        7 -> {
            (receiver as DialogueView).height = p1 as Float
            Unit
        }
        8 -> {
            // Renders a KTypeProjection as text. A null variance is the star projection "*".
            // Otherwise the type string gets an "in " or "out " prefix, and INVARIANT leaves it
            // bare.
            val projection = p1 as KTypeProjection
            val variance = projection.variance
            if (variance == null) {
                "*"
            } else {
                val type = projection.type
                // TypeReference types use asString(true); any other type uses toString.
                val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
                when (variance) {
                    KVariance.INVARIANT -> typeString
                    KVariance.IN -> "in $typeString"
                    KVariance.OUT -> "out $typeString"
                }
            }
        }
        9 -> LoginView.bridgeTogglePassword(receiver as LoginView, p1 as TapEvent)
        else -> {
            // Any caseId outside 0 to 9 lands here and is logged as an XPoint error.
            LogStore.log(LogGroup.XPOINT_ENTRY, "XPoint responded with " + (receiver as XPointModule.XPointErrorRequest).getErrorMessage())
            Unit
        }
    }
}
