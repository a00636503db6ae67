/*
 * Packs many zero-argument jobs into one Function0. kind picks a branch, and source is cast to the
 * type that branch expects, so a mismatched pair fails with ClassCastException on invoke. A branch
 * either returns a built object, returns the result of a static call on the source, or returns
 * Unit after side effects such as sending session info, re-registering a layout entry or
 * subscribing to location updates. Any unlisted kind returns the URL fragment of a Link.
 */
package app.session

import logging.debug

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import codec.StringCodec
import com.calbeza.gen6.data.DataSource
import com.calbeza.gen6.ui.Component
import com.calbeza.gen6.ui.ScrollContainer
import com.calbeza.gen6.util.Task
import com.calbeza.mainmodule.CasinoWebsiteView
import com.calbeza.mainmodule.MainController
import com.google.android.gms.location.LocationRequest
import com.google.android.play.core.integrity.IntegrityManagerFactory
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import location.LocationSubscription
import navigation.Link
import overlays.OverlayView
import pool.StringPool
import tech.solnovia.data.LocationReceiver
import tech.solnovia.sdk.CheckResponseStatus
import widgets.Panel

class SwitchAction(
    val source: Any?,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val serverSideValidationState = source as SendWatchdog
                for (session in serverSideValidationState.sessions().activeSessions()) {
                    val softMaxSendInterval = session.remoteConfig()?.getInt("send-max-interval")
                    // A session is skipped only when it is not running, its last result is
                    // ALLOWED, send-max-interval is set, and its nextCheckAt is at least that far
                    // ahead. Every other active session gets sendInfoNow.
                    val lastSendTime = if (!session.running.ref.get() &&
                        session.lastResult.ref.get().first.status == CheckResponseStatus.ALLOWED
                    ) session.nextCheckAt.ref.get() else null
                    if (lastSendTime != null && softMaxSendInterval != null) {
                        // This is the milliseconds until nextCheckAt, not since a send. For
                        // example, an interval of 600 and nextCheckAt 15 minutes ahead give 900000
                        // ≥ 600000, so the session is skipped. A past nextCheckAt gives a negative
                        // value and a send for any non-negative interval.
                        val sinceLastSend = lastSendTime - System.currentTimeMillis()
                        // Still far enough from the next send; nothing to do now
                        if (sinceLastSend >= softMaxSendInterval.toDuration(DurationUnit.SECONDS).inWholeMilliseconds) {
                            continue
                        }
                    }
                    serverSideValidationState.sender.sendInfoNow(session)
                }
                Unit
            }

            1 -> {
                val m3CallNetworkSetupSingleton = source as NetworkModule
                // Builds an ApiClient from the module's client and dispatcher context, plus device
                // and app info read from platform cast to AndroidPlatform.
                ApiClient(
                    m3CallNetworkSetupSingleton.client,
                    (platform as AndroidPlatform).deviceInfo,
                    (platform as AndroidPlatform).appInfo,
                    m3CallNetworkSetupSingleton.dispatcherContext
                )
            }

            // This kind creates a Play Integrity manager from the checker's context. Kinds 3 to 8
            // each pass the source to one static method of its own type and return whatever that
            // method returns.
            2 -> IntegrityManagerFactory.create((source as IntegrityChecker).context)
            3 -> DataSource.load(source as DataSource)
            4 -> Component.createLayout(source as Component)
            5 -> Task.execute(source as Task)
            6 -> CasinoWebsiteView.onPageReady(source as CasinoWebsiteView)
            7 -> MainController.createView(source as MainController)
            8 -> Panel.createContent(source as Panel)
            9 -> {
                val view = source as OverlayView
                val scrollParent = view.parent
                val globalLayoutListener = scrollParent as? ScrollContainer
                // The view is unregistered and registered again only when its parent is a
                // ScrollContainer. Any other parent type, or no parent, leaves the registry
                // untouched.
                if (globalLayoutListener != null) {
                    ScrollContainer.layoutRegistry().unregister(globalLayoutListener, view)
                    ScrollContainer.layoutRegistry().register(globalLayoutListener, view)
                }
                Unit
            }

            10 -> {
                val subscribe = source as LocationSubscription
                // Service availability is checked before permissions. Either failure only logs at
                // debug level, skips the subscription and leaves lastError as it was.
                if (!LocationSubscription.isServiceAvailable(subscribe.context)) {
                    LocationSubscription.loggerSource.getLogger().debug("No service - subscription skipped")
                } else if (subscribe.lacksPermissions()) {
                    LocationSubscription.loggerSource.getLogger().debug("No permissions - subscription skipped")
                } else {
                    try {
                        // Asks for high-accuracy updates every 10000 ms, with the minimum update
                        // interval also 10000 ms.
                        val request = LocationRequest.Builder(
                            LocationRequest.PRIORITY_HIGH_ACCURACY,
                            10.seconds.inWholeMilliseconds
                        )
                            .setMinUpdateIntervalMillis(10.seconds.inWholeMilliseconds)
                            .build()
                        subscribe.locationClient.requestLocationUpdates(
                            request,
                            PendingIntent.getBroadcast(
                                subscribe.context, 0,
                                Intent(subscribe.context, LocationReceiver::class.java)
                                    .setAction(StringCodec.decode(-901065893500L, StringPool.entries)),
                                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                    PendingIntent.FLAG_MUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        // lastError is cleared after a successful request and holds the
                        // SecurityException when the request is refused, so it reflects the latest
                        // attempt.
                        subscribe.lastError = null
                    } catch (e: SecurityException) {
                        subscribe.lastError = e
                    }
                }
                Unit
            }

            else -> {
                val input = source as Link
                // indexOf gives -1 when there is no '#', so start is 0 and the result is empty.
                // For example, "a/b#top" gives start 4 and "top", and a URL ending in '#' gives an
                // empty string.
                val start = input.url.indexOf('#') + 1
                if (start == 0) "" else input.url.substring(start)
            }
        }
}
