package app.session

import com.calbeza.activitylimitmodule.ActivityLimitView
import com.calbeza.cardstack.CardStackButton
import com.calbeza.cardstack.CardStackFooter
import com.calbeza.cardstack.CardStackHeader
import com.calbeza.cardstack.CardStackItem
import com.calbeza.cardstack.CardStackPanel
import com.calbeza.cardstack.CardStackView
import com.calbeza.gen6.net.NetRequest
import com.calbeza.gen6.ui.Scheduler
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.ViewNode
import com.calbeza.mainmodule.VersionChecker
import com.calbeza.pushnotificationslib.AlertsAPI
import com.calbeza.sportsbook.SportsbookView
import model.Item
import radar.RadarTask
import radarmodule.RadarModule
import tech.solnovia.sdk.CheckResult
import widgets.WidgetButton
import widgets.WidgetSlider
import widgets.WidgetView
import xpointmodule.XPointModule

// Forwards the argument to a callback on target, chosen by kind.
class ForwardingHandler(
    val target: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Needed for the final branch, which casts target to Function1 without a type check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each kind fixes both the target type and the p1 type, and any mismatch throws
        // ClassCastException. Kinds above 15 fall to the byte-buffer branch.
        when (kind) {
            // A null text value becomes an empty string. A non-String value throws instead.
            0 -> { p1 as Item; return p1.copy(text = ((target as TextSource).text.value as String?) ?: "") }
            1 -> return ActivityLimitView.onText(target as ActivityLimitView, p1 as String)
            2 -> return CardStackView.onNode(target as CardStackView, p1 as ViewNode)
            3 -> return CardStackHeader.onNode(target as CardStackHeader, p1 as ViewNode)
            4 -> return CardStackFooter.onNode(target as CardStackFooter, p1 as ViewNode)
            5 -> return CardStackItem.onNode(target as CardStackItem, p1 as ViewNode)
            6 -> return CardStackButton.onTap(target as CardStackButton, p1 as TapEvent)
            7 -> return CardStackPanel.onNode(target as CardStackPanel, p1 as ViewNode)
            8 -> return VersionChecker.onVersionData(target as VersionChecker, p1 as ByteArray)
            9 -> return AlertsAPI.onResponse(target as NetRequest, p1 as String)
            10 -> return SportsbookView.onProgress(target as SportsbookView, p1 as Float)
            11 -> {
                p1 as String
                // The string is type-checked but its content is ignored. The RadarTask runs later
                // through Scheduler, after a delay of 2f, not during this call.
                Scheduler.runAfter(2f, RadarTask(target as RadarModule, 4))
                return Unit
            }
            12 -> return WidgetView.onNode(target as WidgetView, p1 as ViewNode)
            13 -> return WidgetButton.onTap(target as WidgetButton, p1 as TapEvent)
            14 -> return WidgetSlider.onProgress(target as WidgetSlider, p1 as Float)
            15 -> {
                p1 as CheckResult
                (target as XPointModule).onCheckResult(p1)
                return Unit
            }
            else -> {
                // Hands every remaining byte of the buffer to the target callback.
                p1 as L4.a_2
                // Reads one byte per callback call until the buffer is exhausted. An empty buffer
                // triggers no callback but still returns true.
                while (!p1.exhausted()) {
                    val value = p1.readByte()
                    (target as Function1<Any?, Any?>)(value)
                }
                return true
            }
        }
    }
}
