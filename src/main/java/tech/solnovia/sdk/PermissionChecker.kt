/*
 * Answers whether the app holds given Android runtime permissions by asking ContextCompat about
 * each one.
 */
package tech.solnovia.sdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker(private val context: Context) {
    val hasLocationPermissions: Boolean
        get() = hasPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    val hasWifiStatePermission: Boolean
        get() = hasPermission(Manifest.permission.ACCESS_WIFI_STATE)

    /**
     * Returns true only if every listed permission is granted and stops at the first one that is
     * not; with no permissions passed it returns true, and the location check needs both coarse
     * and fine.
     */
    fun hasPermission(vararg permissions: String): Boolean {
        for (permission in permissions) {
            val permissionState = ContextCompat.checkSelfPermission(context, permission)

            // it is checking only if permission is granted
            /**
             * PackageManager.PERMISSION_GRANTED = 0
             * PackageManager.PERMISSION_DENIED = -1
             */
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
