/*
 * Packs many unrelated one-argument callbacks into one Function1: the integer kind set at
 * construction picks a branch in invoke. That branch casts target and the argument to the types it
 * expects and then either forwards them to a static handler or does the work inline. Both fields
 * are fixed when the object is built, so one instance always runs the same branch. Kinds 0 to 22
 * have their own branches; any other value falls through to appending a hex-encoded byte to a
 * StringBuilder.
 */
package app.dispatch

import android.content.Context
import com.calbeza.activitylimitmodule.ActivityLimitTimer
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.cardstack.CardNavigationControl
import com.calbeza.cardstack.CardSearchBar
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.GamesCardView
import com.calbeza.cardstack.WebViewCard
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.EventArgs
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.mainmodule.DialogueView
import com.calbeza.mainmodule.LimitBreachesManager
import com.calbeza.mainmodule.RedirectWebView
import com.calbeza.pushnotificationslib.PushTokenUpdater
import com.calbeza.sportsbook.locale.mainmodule.LocaleLoader
import fileio.FileHandle
import fileio.Okio
import files.LineProducer
import hex.HexEncoder
import kotlin.jvm.internal.F_2
import kotlin.text.f_2
import login.AnimatedOverlayView
import login.PhoneLinkText
import login.PopupBubble
import org.json.JSONObject
import radar.RadarSdk
import radar.VerificationManager
import radarconfig.SdkConfiguration
import radarmodule.RadarModule
import requests.Request
import screens.SoftwareBlockedScreen
import app.session.LogRotator
import status.TaskStatus
import tasks.TaskHandle
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc
import v4.EmptySequence
import v4.SequenceBuilder

/**
 * One function object for many callbacks: [kind] selects the callback, [target] is the
 * object it works on.
 */
public class DispatchFunction : Function1<Any?, Any?> {
    /**
     * There is no range check: any value outside 0 to 22 reaches the else branch of invoke.
     */
    @JvmField
    public val kind: Int

    @JvmField
    public val target: Any?

    public constructor(task: TaskHandle, request: Request) {
        // This constructor fixes kind 21, so the resulting function marks the task as failed when
        // it is invoked with a non-null Throwable.
        kind = 21
        target = task
    }

    public constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The return value depends on the branch: Unit for the inline side-effect branches, the
     * handler's own result for the forwarding branches, a line sequence for kind 1 and the input
     * text for kind 18.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Collects each incoming string into the target list; a non-String argument throws
            // ClassCastException.
            0 -> {
                (target as ArrayList<String>).add(p1 as String)
                Unit
            }
            1 -> {
                val file = p1 as String
                val lineReader = (target as LogRotator).lineReader
                // runCatching turns any exception while resolving or opening the file into a
                // failed Result, so an unreadable file yields EmptySequence and a console message
                // instead of propagating.
                val result = runCatching {
                    val path = FileHandle.resolve(lineReader.directory, file)
                    val source = Okio.buffer(Okio.source(path.toFile()))
                    SequenceBuilder.build(LineProducer(source, null))
                }
                if (result.exceptionOrNull() != null) {
                    println("Failure opening $file")
                }
                result.getOrElse { EmptySequence }
            }
            2 -> ActivityLimitTimer.onResponse(target as ActivityLimitTimer, p1 as ByteArray)
            3 -> InactivityTimer.onResponse(target as InactivityTimer, p1 as ByteArray)
            4 -> CardStack.onResize(target as F_2, p1 as LayoutMetrics)
            5 -> CardSearchBar.onTap(target as CardSearchBar, p1 as TapEvent)
            6 -> CardNavigationControl.onTap(target as CardNavigationControl, p1 as TapEvent)
            7 -> GamesCardView.onTap(target as GamesCardView, p1 as TapEvent)
            8 -> WebViewCard.onTap(target as WebViewCard, p1 as TapEvent)
            9 -> GeolocationManager.onPermissionsResult(target as GeolocationManager, p1 as IntArray)
            10 -> {
                val view = target as DialogueView
                DialogueView.onEvent(p1 as EventArgs, view)
            }
            11 -> LimitBreachesManager.onResponse(target as LimitBreachesManager, p1 as ByteArray)
            12 -> RedirectWebView.onResize(target as RedirectWebView, p1 as LayoutMetrics)
            13 -> PushTokenUpdater.onResponse(target as Function0<*>, p1 as ByteArray)
            14 -> LocaleLoader.onLoaded(target as LocaleLoader, p1 as String)
            15 -> {
                // The response bytes are decoded as UTF-8 and used whole as the key passed to
                // RadarSdk.initialize.
                val bytes = p1 as ByteArray
                val key = String(bytes, Charsets.UTF_8)
                val module = target as RadarModule
                RadarSdk.initialize(module.context, key)
                val userId = AppState.user().userId()
                // The current user id is written to the "RadarSDK" preferences only when the SDK
                // reports itself initialized. A stored "sdk_configuration" whose
                // updateOnUserChange is set then triggers syncUser. With no stored configuration,
                // fromJson receives null.
                if (RadarSdk.initialized) {
                    val preferences = RadarSdk.context.getSharedPreferences("RadarSDK", Context.MODE_PRIVATE)
                    val editor = preferences.edit()
                    editor.putString("user_id", userId)
                    editor.apply()
                    val configuration = RadarSdk.context.getSharedPreferences("RadarSDK", Context.MODE_PRIVATE)
                        .getString("sdk_configuration", null)
                    if (SdkConfiguration.fromJson(if (configuration != null) JSONObject(configuration) else null)
                            .updateOnUserChange
                    ) {
                        RadarSdk.syncUser()
                    }
                }
                // The second part of the host name is the state expected by the verification.
                val area = AppState.config.baseUrl().host?.split(".")?.getOrNull(1)
                if (area != null) {
                    val state = area.uppercase()
                    if (RadarSdk.initialized) {
                        RadarSdk.logger.log("setExpectedJurisdiction()", RadarSdk.LogType.SDK_CALL)
                        // The verification manager is created on first use and reused afterwards.
                        // The expected country is always "US", and the state is the code derived
                        // from the host.
                        if (RadarSdk.verificationManager == null) {
                            RadarSdk.verificationManager = VerificationManager(RadarSdk.context, RadarSdk.logger)
                        }
                        val manager = RadarSdk.verificationManager
                        manager.expectedCountryCode = "US"
                        manager.expectedStateCode = state
                    }
                } else {
                    ErrorReporter.reportError(
                        "Can't find a juristiction area for Radar",
                        "Current Domain: ${AppState.config.baseUrl().host}"
                    )
                }
                // The listener is set only after a successful initialize, but refresh and the
                // initialisedAt timestamp run either way. The timestamp is taken after refresh
                // returns.
                if (RadarSdk.initialized) {
                    RadarSdk.listener = module
                }
                RadarSdk.refresh()
                module.initialisedAt = System.currentTimeMillis()
                Unit
            }
            16 -> (target as f_2.b).c(p1 as Int)
            17 -> AnimatedOverlayView.onResize(target as AnimatedOverlayView, p1 as LayoutMetrics)
            18 -> {
                val text = p1 as String
                PhoneLinkText.updateText(target as PhoneLinkText, text)
                // The caller gets back the same text that was just applied to the target.
                text
            }
            19 -> PopupBubble.onTap(target as PopupBubble, p1 as TapEvent)
            20 -> blwoharemnnhlolkcakxxbc.czzfcwttcyccppjgkgrwxfbdhziy(
                target as blwoharemnnhlolkcakxxbc,
                p1 as Map<*, *>
            )
            21 -> {
                // Only a non-null Throwable marks the task FAILED; null leaves its status
                // untouched.
                if (p1 as Throwable? != null) {
                    (target as TaskHandle).status.update(TaskStatus.FAILED)
                }
                Unit
            }
            // Copies both dimensions from the layout metrics onto the blocked screen, using the
            // ScaledViewGroup properties.
            22 -> {
                val size = p1 as LayoutMetrics
                val width = size.width
                val screen: ScaledViewGroup = target as SoftwareBlockedScreen
                screen.width = width
                screen.height = size.height
                Unit
            }
            else -> {
                (target as StringBuilder).append(HexEncoder.encode(p1 as Byte))
                Unit
            }
        }
    }
}
