package app.devicecheck

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import app.dto.PermissionStatus
import app.location.LocationProvider
import com.google.android.gms.location.Priority
import compat.ContextPermissions
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs the lookup of the captured provider and returns its result.
 */
internal suspend fun lookupAdvertisingIdLimit(captured: AudioSessionInfo): Any {
    // Returns whatever the provider's limit-ad-tracking fetch produces, unchanged.
    return captured.provider.fetchLimitAdTracking()
}

/**
 * Requests the current location when location is enabled and both the coarse
 * and fine location permissions are granted. Otherwise returns a pair of an
 * empty list and a refusal message.
 */
internal suspend fun lookupLocation(captured: LocationProvider): Any? {
    // Location services must be on and both coarse and fine permissions granted; if any one is
    // missing, the refusal branch runs.
    return if (LocationProvider.isLocationEnabled(captured.context) &&
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ).all { ContextPermissions.checkSelfPermission(captured.context, it) == PackageManager.PERMISSION_GRANTED }
    ) {
        // Suspends until one of the task listeners fires; a null location is passed through as
        // null.
        suspendCancellableCoroutine<Location?> { continuation ->
            try {
                // The null cancellation token means cancelling this coroutine does not cancel the
                // location request itself.
                captured.fusedClient.value
                    .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener { location -> continuation.resume(location) }
                    .addOnFailureListener { error -> continuation.resumeWithException(error) }
            } catch (e: SecurityException) {
                continuation.resumeWithException(e)
            }
        }
    } else {
        val status = PermissionStatus.FAILURE
        val errorString = "User disallowed to collect such type of device data"
        // Callers get this pair rather than a Location, which is why the return type is Any?.
        emptyList<Any>() to errorString
    }
}
