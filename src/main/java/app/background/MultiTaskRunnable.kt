/*
 * Runs one deferred task chosen by runType, casting activityData and metadata to the types that
 * branch needs. The branches deliver a successful JSON result, finish a scheduled job, report and
 * forward a status, or call static helpers. Branch 3 builds an event-handler chain from a Configs
 * object, links it behind the pipeline's pending handler, then flushes that handler's queued
 * events into it.
 */
package app.background

import android.app.job.JobParameters

import com.appsflyer.internal.AFj1sSDK
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.dortatix.android.main.sdk_configs.configs.Configs
import core.EventLimiter
import core.EventPipeline
import handlers.EventConfigsHandler
import handlers.EventDispatcher
import handlers.TrackingIdHandler
import realtime.RealtimeManager

import io.radar.sdk.RadarJobScheduler

import java.util.ArrayList
import java.util.concurrent.Executors

import org.json.JSONObject

class MultiTaskRunnable(
    @JvmField val runType: Int,
    @JvmField val activityData: Any?,
    @JvmField val metadata: Any?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run()
    {
        when (runType) {
            0 -> (activityData as ApiClient.ResultCallback).onResult(AppLogs.ResultStatus.SUCCESS, metadata as JSONObject)
            1 -> {
                // static access initializes the scheduler class
                RadarJobScheduler.a
                val scheduler = activityData as RadarJobScheduler
                // Reports the job in metadata as finished, passing false as the second argument.
                scheduler.jobFinished(metadata as JobParameters, false)
            }
            2 -> {
                val status = activityData as AppLogs.ResultStatus
                // Any status other than SUCCESS is reported through AppLogs.reportError before the
                // callback runs; SUCCESS goes only to the callback.
                if (status != AppLogs.ResultStatus.SUCCESS) {
                    AppLogs.reportError(status, null)
                }
                (metadata as StatusDispatcher.Callback).onStatus(status)
            }
            3 -> {
                val clientSetup = activityData as EventPipeline
                val config = metadata as Configs
                // The tracking id from config.c().a() goes to both the tracking-id handler and the
                // event-configs handler, and config.a() feeds both the configs handler and the
                // dispatcher.
                val trackingId = config.c().a()
                val components = clientSetup.components
                val trackingHandler = TrackingIdHandler()
                trackingHandler.trackingId = trackingId
                val configsHandler = EventConfigsHandler()
                configsHandler.eventConfigs = config.a()
                configsHandler.trackingId = config.c().a()
                val realtimeConfigs = config.d()
                val userInfo = components.userInfo
                val realtime = RealtimeManager(userInfo, realtimeConfigs, components.realtimeStorage)
                val optitrackConfigs = config.c()
                val optistream = com.dortatix.android.optistream.b_2()
                optistream.h = false
                optistream.i = false
                optistream.a = userInfo
                optistream.b = components.streamStorage
                optistream.c = components.requestSender
                optistream.d = optitrackConfigs
                // Each run of branch 3 creates a new single-thread scheduled executor and a new
                // Gson instance for this stream object.
                optistream.e = Executors.newSingleThreadScheduledExecutor()
                optistream.f = Gson()
                val limiter = EventLimiter(config.e(), components.appContext)
                val dispatcher = EventDispatcher(config.a(), optistream, realtime, limiter, config.f(), config.g())
                // chain: tracking id → event configs → dispatcher
                trackingHandler.next = configsHandler
                configsHandler.next = dispatcher
                val pendingHandler = clientSetup.pendingHandler
                // The pending handler is linked to the new chain before its queued events are
                // forwarded.
                pendingHandler.next = trackingHandler
                val queuedEvents = pendingHandler.pendingEvents
                // A copy of the queue is forwarded and the original is cleared afterwards, so
                // clearing does not alter the list being forwarded and the events do not remain
                // queued.
                pendingHandler.forwardEvents(ArrayList(queuedEvents))
                queuedEvents.clear()
            }
            4 -> AFj1sSDK.f(activityData as AFj1sSDK, metadata as Runnable)
            5 -> RemovalListeners.a(
                activityData as RemovalListener<Any?, Any?>,
                metadata as RemovalNotification<Any?, Any?>
            )
            else -> FirebaseMessaging.o(activityData as FirebaseMessaging, metadata as TaskCompletionSource<*>)
        }
    }
}
