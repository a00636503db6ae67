/*
 * Routes a one-argument callback to a handler chosen by kind, casting the fixed target and the
 * argument to the types that kind expects; a target or argument of the wrong type throws
 * ClassCastException. Most kinds make a single call. Kind 7 parses an XPoint loader response and
 * uses it to update the module's state, web views, pending callback and blocked-message popups.
 * The final branch acts on the job in one of two ways, depending on whether a cause was passed.
 */
package app.session

import app.dto.WiFiItem
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.cardstack.CardTitleView
import com.calbeza.cardstack.StemOkView
import com.calbeza.gen6.reporting.LogStore
import com.calbeza.gen6.reporting.LogGroup
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.ExpandablePanel
import com.calbeza.gen6.ui.JavascriptMethodRegistry
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.NativeCallback
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.LogTag
import com.calbeza.mainmodule.LimitBreachesManager
import com.calbeza.pushnotificationslib.AlertsAPI
import com.calbeza.sportsbook.App
import com.google.gson.Gson
import kotlin.Unit
import kotlin.jvm.functions.Function1
import screens.BlockedMessagePanel
import screens.SoftwareBlockedScreen
import xpointmodule.XPointModule

class CallbackDispatcher(val target: Any, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> (target as AppInfoSender).adId.currentValue().orEmpty().let { (p as WiFiItem).withAdId(it) }
        1 -> (target as InactivityTimer).onTimerFired(p as LogTag)
        2 -> (target as CardTitleView).onTitleSizeChanged(p as LayoutMetrics)
        3 -> (target as StemOkView).applyLayoutOnResize(p as LayoutMetrics)
        4 -> (target as ExpandablePanel).applyContainerY(p as Float)
        5 -> (target as LimitBreachesManager).handleSeenBytes(p as ByteArray)
        // The target itself is passed on as the callback, so this kind needs a target that is a
        // one-argument function.
        6 -> AlertsAPI.emptyGlobalAlertsCallback(p as String, target as Function1<Any?, Any?>)
        7 -> {
            val loaderData = String(p as ByteArray, Charsets.UTF_8)
            // Any parse exception is reported with the raw text and becomes null, which ends this
            // kind with no change to the module.
            val parsed = try {
                Gson().fromJson(loaderData, XPointModule.XPointResponse::class.java)
            } catch (e: Exception) {
                ErrorReporter.reportError("Gson error when parsing complete handler", "Loader Data: $loaderData, Exception: $e")
                null
            }
            if (parsed == null) Unit else {
                val module = target as XPointModule
                module.errorCode = parsed.errorCode
                // A missing state is looked up as code 0, and any code absent from byCode falls
                // back to FAILEDCHECK, so a state is always chosen.
                val state = (XPointModule.State.byCode[parsed.state ?: 0] ?: XPointModule.State.FAILEDCHECK)
                // Every web view gets the status call with the state's ordinal and the error code,
                // or 3000 when there is none; for example, ordinal 1 with no code gives the
                // arguments (1, 3000).
                module.webViews.forEach { webView ->
                    webView.evaluateJavascriptDefaults("${JavascriptMethodRegistry.methodName(NativeCallback.XPointStatus)}(${state.ordinal}, ${module.errorCode ?: 3000})")
                }
                // The pending callback fires at most once and is then cleared, so a later response
                // does not fire it again.
                module.pendingCallback?.let { cb ->
                    cb(state.ordinal)
                    module.pendingCallback = null
                }
                LogStore.log(LogGroup.XPOINT_ENTRY, "Sent the betslip the XPoint state of $state")
                module.lastState = state
                module.resolved = true
                when (state) {
                    XPointModule.State.RESTART -> {
                        module.stop()
                        module.start()
                    }
                    else -> {
                        if (state != XPointModule.State.PASSCHECK) {
                            parsed.errorCode?.let { code ->
                                // each error code is shown to the user only once
                                if (module.blockedCodes[code] != true) {
                                    // The code is marked before the context check, so when there
                                    // is no current context the code is still recorded and no
                                    // panel is shown for it.
                                    module.blockedCodes[code] = true
                                    App.currentContext()?.let { ctx ->
                                        BlockedMessagePanel(ctx).apply {
                                            setTranslationKey(code)
                                            softwareBlockedInfo = parsed.blockedSoftware.orEmpty()
                                            module.blockedPanels.add(this)
                                            PopupManager.addPopupWithDarkwash(this)
                                        }
                                    }
                                }
                            }
                        }
                        // lastState was just set to state, so this stops the module only for
                        // BLOCKED.
                        if (module.lastState == XPointModule.State.BLOCKED) module.stop()
                    }
                }
            }
        }
        // Replaces the {0} placeholder with the screen's info, or returns the text unchanged when
        // info is null; for example, "Remove {0}" with info "X" gives "Remove X".
        8 -> (p as String).let { text -> (target as SoftwareBlockedScreen).info?.let { info -> text.replace("{0}", info) } ?: text }
        9 -> {
            (target as y4.u0_2).complete()
            Unit
        }
        else -> (p as Throwable?).let { cause ->
            val logger = net.jalvovia.D_2.a
            val job = target as y4.K0_2
            // Any kind not matched above, including a negative one, lands here; the path depends
            // only on whether a cause was passed, and both paths log before acting on the job.
            if (cause != null) {
                logger.h("Cancelling request because engine Job failed with error: $cause")
                job.b(y4.i0.a("Engine failed", cause))
            } else {
                logger.h("Cancelling request because engine Job completed")
                job.complete()
            }
            Unit
        }
    }
}
