/*
 * Runs one deferred job chosen by kind on an untyped target, so a single Runnable class can be
 * posted for several unrelated tasks. Each kind casts the target to the type it expects, and a
 * mismatched target throws ClassCastException when run. Kind 0 flushes a GeofenceManager, and kind
 * 1 syncs app locales with the platform on Android 13 and later. Kinds 2 to 4, and any other
 * value, pass the target to a static handler on its own type.
 */
package app.background

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.f_2
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFd1uSDK
import com.appsflyer.internal.AFg1gSDK
import com.calbeza.geoservicesmodule.GeoServicesModule
import com.google.firebase.messaging.FirebaseMessaging
import locale.AppLocales
import locale.PlatformLocales

internal class DispatchRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Runnable {

    override fun run() {

        // Any kind outside 0 to 4 falls to the last branch, which expects a FirebaseMessaging
        // target.
        when (kind) {
            0 -> {
                (target as GeofenceManager).let { manager -> manager.flush() }
            }

            1 -> {
                // Copies the stored app locales to the framework once, then enables the metadata holder service
                if (Build.VERSION.SDK_INT >= 33) {
                    val context = target as Context
                    val component = ComponentName(
                        context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService"
                    )
                    // The enabled state of the holder service marks that the locale copy has
                    // already run. Once the service is enabled, later runs skip this block.
                    if (context.packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // When no locale manager is found, the result is AppLocales.EMPTY, which
                        // the next check treats as having no platform locales.
                        val appLocales = Build.VERSION.SDK_INT.let { sdkInt ->
                            if (sdkInt >= 33) {
                                // The first live delegate that has a context supplies the locale manager
                                var localeManager: Any? = null
                                for (delegateRef in AppCompatDelegate.g) {
                                    val delegate = delegateRef.get() ?: continue
                                    val delegateContext = delegate.d() ?: continue
                                    localeManager = delegateContext.getSystemService("locale")
                                    break
                                }
                                if (localeManager != null) {
                                    val localeList = AppCompatDelegate.Api33Impl.a(localeManager)
                                    AppLocales(PlatformLocales(localeList))
                                } else {
                                    AppLocales.EMPTY
                                }
                            } else {
                                AppCompatDelegate.c ?: AppLocales.EMPTY
                            }
                        }
                        // Stored locales are pushed only when the platform holds none, so a choice
                        // already made at the platform level is not overwritten.
                        if (appLocales.locales.list.isEmpty()) {
                            val storedLocales = f_2.b(context)
                            val localeManager = context.getSystemService("locale")
                            if (localeManager != null) {
                                AppCompatDelegate.Api33Impl.b(localeManager, AppCompatDelegate.Api24Impl.a(storedLocales))
                            }
                        }
                        // DONT_KILL_APP enables the component without the system stopping the
                        // running app.
                        context.packageManager.setComponentEnabledSetting(
                            component,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // This flag is set on every run of kind 1, including below Android 13 and when the
                // copy was skipped.
                AppCompatDelegate.f_4 = true
            }

            2 -> {
                (target as Array<AFg1gSDK>).let { components ->
                    AFLogger.c(components)
                }
            }

            3 -> {
                (target as AFd1uSDK).let { component ->
                    AFd1uSDK.b(component)
                }
            }

            4 -> {
                (target as GeoServicesModule).let { module -> GeoServicesModule.handleScheduled(module) }
            }

            else -> {
                (target as FirebaseMessaging).let { messaging -> FirebaseMessaging.c(messaging) }
            }
        }
    }
}
