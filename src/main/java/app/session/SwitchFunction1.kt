/*
 * Routes a single-argument callback to one of sixteen behaviours chosen by kind, so one class can
 * serve as many lambdas. Each branch casts the untyped target and argument to the types it
 * expects, so a mismatched kind fails at call time with a cast or null-pointer exception. Branches
 * that only have side effects return Unit, and the others return whatever the delegated call
 * returns.
 */
package app.session

import app.handlers.EventHandler
import app.keys.DecoderKey
import app.logging.LogLevel
import app.model.AttributionPayload
import app.scopes.ModuleScope
import app.strings.StringDecoder
import com.calbeza.mainmodule.LastLoginUpdater
import app.updates.UpdaterStoreKey
import login.CheckboxView
import app.views.LoginView
import com.calbeza.activitylimitmodule.InactivityTimer
import com.calbeza.activitylimitmodule.RealityCheckView
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.StackCard
import com.calbeza.gen6.data.StoreFactory
import com.calbeza.gen6.reporting.AnalyticsApiEventLogger
import com.calbeza.gen6.reporting.ErrorReporter
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.util.TimerTick
import com.calbeza.loginmodule.LoginFormView
import com.calbeza.loginmodule.LoginResponse
import com.calbeza.loginmodule.PasscodeForgottenView
import com.calbeza.mainmodule.LastLoginView
import java.io.IOException
import java.net.URL
import kotlin.Unit
import radarmodule.RadarModule

class SwitchFunction1(
    private val kind: Int,
    private val target: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // A null result raises IOException; otherwise the payload is logged with a decoded
            // prefix, but only when the logger's configured level admits Debug.
            0 -> {
                val resultPayload = p1 as String?
                if (resultPayload == null) throw IOException()
                val logger = AdvertisingIdProvider.settings.logger
                if (logger.config.level <= LogLevel.Debug) {
                    logger.log(
                        LogLevel.Debug,
                        logger.tag,
                        StringDecoder.decode(-18394467690108L, DecoderKey.value) + resultPayload,
                        null,
                    )
                }
                Unit
            }

            // Returns a copy of the payload whose adid is the sender's current ad ID, or an empty
            // string when that value is null.
            1 -> {
                val attributionPayload = p1 as AttributionPayload
                attributionPayload.copy(
                    adid = (target as AppInfoSender).adId.value ?: "",
                )
            }

            2 -> (target as InactivityTimer).onTick(p1 as TimerTick)
            3 -> (target as RealityCheckView).onLayoutChanged(p1 as LayoutMetrics)
            // The Float argument is the slide width, and the card comes from target.
            4 -> {
                val width = p1 as Float
                CardStack.updateCardSlide(width, target as StackCard)
                Unit
            }

            5 -> (target as AnalyticsApiEventLogger).updateSessionId(p1 as String)
            // Here target is a URL, passed with the response bytes into a static parser.
            6 -> LoginResponse.parseData(target as URL, p1 as ByteArray)
            7 -> (target as LoginResponse).parseText(p1 as String)
            8 -> {
                val positionY = p1 as Float
                (target as LoginFormView).y = positionY
                Unit
            }

            9 -> (target as PasscodeForgottenView).acceptAction(target, p1 as TapEvent)
            10 -> (target as LastLoginView).handleDontShowAgain(target, p1 as TapEvent)
            // Gets or creates the updater store and builds a value from the factory registered
            // under the updater's key, where the !! throws if none is registered. It attaches the
            // value to the scope and only then stores it under the same key.
            11 -> {
                val scope = p1 as ModuleScope
                val store = scope.stores.getOrCreate(UpdaterStoreKey, StoreFactory(16))
                val factories = scope.registry.factories
                val p = target as LastLoginUpdater
                val factory = factories[p.key]!!
                val value = p.create(factory)
                p.attach(value, scope)
                store.put(p.key, value)
                Unit
            }

            // The String argument is only type-checked; the reported message comes from the target
            // error request, not from p1.
            12 -> {
                p1 as String
                ErrorReporter.reportError(
                    "Failed to update geoservicesapi/log",
                    "Error: ${(target as RadarModule.RadarErrorRequest).getError_message()}",
                )
                Unit
            }

            13 -> (target as CheckboxView).onTapHandler(target, p1 as TapEvent)
            14 -> {
                val positionY = p1 as Float
                (target as LoginView).y = positionY
                Unit
            }

            else -> {
                // Any other kind requires a non-null argument, which is otherwise ignored before
                // the action runs.
                p1!!
                (target as EventHandler.Listener.Action).invoke()
            }
        }
}
