/*
 * Maps an integer kind to one value produced on demand, so a single class can back many lazy
 * initializers. Kinds 0 to 3 return kotlinx serializers. Kind 5 builds and registers a service
 * hub, kind 6 logs and returns Unit, and kinds 10 to 28 and every unlisted number delegate to
 * DataInitializers. invoke keeps no result itself, so each call builds or fetches again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import app.sync.DefaultEventSink
import app.sync.DefaultTimeSource
import app.session.LocationScanner
import app.sync.ServiceHub
import app.sync.ServiceLocator
import app.sync.TaskScheduler
import com.calbeza.applicationpreferences.BalancePreferences
import com.calbeza.gen6.data.DataInitializers
import com.braze.support.BrazeLogger
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.startup.XpointSdkInternalInitializer

/**
 * Provider whose result is chosen by [kind]; used as a lazy initializer.
 */
class DependencyFactory(val kind: Int) : () -> Any {

    /**
     * Unlisted kinds, including negative ones, fall through to createForDefaultKind instead of
     * failing.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> Darkwash.serializer()
            1 -> LinkedHashSetSerializer(EntrySerializer)
            // The serial name passed here becomes the enum descriptor's name, so changing it
            // changes how this serializer identifies the type.
            2 -> createSimpleEnumSerializer("tech.solnovia.dto.CheckRequestType", CheckRequestType.values())
            3 -> ArrayListSerializer(StringSerializer)
            4 -> XpointSdkInternalInitializer.qdtipdwgdqhdvkrhxsklwucxt
            5 -> {
                val startupGate = ServiceLocator.startupGate
                val deviceInfoCollector = ServiceLocator.deviceInfoCollector
                val sdkConfig = ServiceLocator.sdkConfig
                val taskScheduler = TaskScheduler(DefaultTimeSource, CallbackFactory(8))
                val serviceHub = ServiceHub(startupGate, deviceInfoCollector, sdkConfig, taskScheduler, DefaultEventSink)
                // The hub is registered before the start callback is either run or stored, so even
                // an immediate run below happens with the hub already set.
                ServiceHub.setServices(serviceHub)
                val onStarted = Q4.g_2(startupGate, 13)
                // Run right away if startup already finished, otherwise leave it for when it does.
                if (startupGate.isStarted.get()) {
                    onStarted.invoke()
                } else {
                    startupGate.pending.action.set(onStarted)
                }
                serviceHub
            }
            6 -> {
                val logger = LocationScanner.logger
                val info = U0.h_2.Info
                // The message is written only when the logger's threshold is at or below Info.
                if (logger.a.a() <= info) {
                    logger.e(info, logger.c(), "App is in the background", null)
                }
                // Kind 6 is used for its logging side effect, and callers get Unit back.
                Unit
            }
            7 -> BalancePreferences()
            8 -> BrazeLogger
            // Kind 9 returns a plain Float constant rather than an object.
            9 -> 1.0f
            10 -> DataInitializers.createForKind10()
            11 -> DataInitializers.createForKind11()
            12 -> DataInitializers.createForKind12()
            13 -> DataInitializers.createForKind13()
            14 -> DataInitializers.createForKind14()
            15 -> DataInitializers.createForKind15()
            16 -> DataInitializers.createForKind16()
            17 -> DataInitializers.createForKind17()
            18 -> DataInitializers.createForKind18()
            19 -> DataInitializers.createForKind19()
            20 -> DataInitializers.createForKind20()
            21 -> DataInitializers.createForKind21()
            22 -> DataInitializers.createForKind22()
            23 -> DataInitializers.createForKind23()
            24 -> DataInitializers.createForKind24()
            25 -> DataInitializers.createForKind25()
            26 -> DataInitializers.createForKind26()
            27 -> DataInitializers.createForKind27()
            28 -> DataInitializers.createForKind28()
            else -> DataInitializers.createForDefaultKind()
        }
    }
}
