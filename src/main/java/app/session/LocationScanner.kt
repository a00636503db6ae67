package app.session

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dto.DependencyFactory
import app.dto.LocationFactory
import app.core.StateFactory
import app.crypt.StringDecoder
import app.location.LocationTracker
import app.pool.StringPool
import app.serialization2.DescriptorSupplier
import app.devicecheck.WifiScanner
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.solnovia.data.LocationReceiver

@Suppress("TooManyFunctions")
internal class LocationScanner(
    platformServices: DeviceInfoCollector,
    actionScheduler: ActionScheduler,
    sessionManager: LocationFactory,
    permissionChecker: PermissionChecker,
) : ServiceController(platformServices, sessionManager, actionScheduler) {

    private val platformServices = platformServices
    private val permissionChecker = permissionChecker
    /**
     * Guards against requesting location updates twice, and lets stop remove them only when they
     * were started.
     */
    private val locationUpdatesActive = AtomicBoolean(false)
    private val lifecycleBinding = LifecycleBinding(StateFactory(6), DependencyFactory(6))

    override fun registerScheduler() {
        super.registerScheduler()
        if (!locationUpdatesActive.get()) {
            // Updates start only with both location permissions; without them the flag stays false
            // and stop skips removal.
            if (permissionChecker.hasPermissions(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                )
            ) {
                val locationTracker = platformServices.locationProvider as LocationTracker
                val callback = SwitchAction(locationTracker, 10)
                // The switch runs now if the tracker is released; otherwise it is stored as the
                // pending callback.
                if (locationTracker.released.get()) {
                    callback.invoke()
                } else {
                    locationTracker.callbackHolder.pending.set(callback)
                }
                // The flag is set even when the callback is only pending.
                locationUpdatesActive.set(true)
            }
        }
        val v4 = lifecycleBinding
        ProcessLifecycleOwner.get().lifecycleScope.launch(
            Dispatchers.Main, block = LifecycleSubscriber(
                v4,
                null,
            ),
        )
        val wifiScanner = platformServices.wifiInfoCapturer
        val wifiCallback = DescriptorSupplier(wifiScanner, 13)
        // Runs at once when the scanner is registered, otherwise waits for registration.
        if (wifiScanner.registered.get()) {
            wifiCallback.invoke()
        } else {
            wifiScanner.callbackHolder.pending.set(wifiCallback)
        }
    }

    override fun stop() {
        super.stop()
        if (locationUpdatesActive.get()) {
            val locationTracker = platformServices.locationProvider as LocationTracker
            val executeOrDefer = locationTracker.released
            // Clearing this first makes switch callbacks registered afterwards wait as pending
            // instead of running.
            executeOrDefer.set(false)
            val v4 = locationTracker.fusedClient.value
            // Removal matches on the request code and the intent's component and action, so these
            // must equal the ones used when updates were requested. From Android 12 a mutability
            // flag must be given, which explains the extra bit.
            val intent = PendingIntent.getBroadcast(
                locationTracker.appContext, 0x0000,
                Intent(locationTracker.appContext, LocationReceiver::class.java).setAction(
                    StringDecoder.decode(-901065893500L, StringPool.values),
                ),
                0x8000000 or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 0x2000000 else 0x0000,
            )
            v4.removeLocationUpdates(intent)
            // Clearing the flag lets a later registerScheduler request updates again.
            locationUpdatesActive.set(false)
        }
        val v4 = lifecycleBinding
        ProcessLifecycleOwner.get().lifecycleScope.launch(
            Dispatchers.Main, block = LifecycleUnsubscribeCoroutine(
                v4,
                null,
            ),
        )
        val wifiScanner = platformServices.wifiInfoCapturer
        // The receiver is cleared after unregistering, so a second stop does not unregister it
        // again, which would throw.
        if (wifiScanner.receiver != null) {
            // With a null context the receiver is still cleared and marked unregistered.
            wifiScanner.context?.applicationContext?.unregisterReceiver(wifiScanner.receiver)
            wifiScanner.receiver = null
            wifiScanner.registered.set(false)
            WifiScanner.logger.d { "WifiScanner unregistered" }
        }
    }

    companion object
}
