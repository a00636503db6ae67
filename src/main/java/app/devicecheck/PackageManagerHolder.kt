package app.devicecheck

import android.content.Context
import android.content.pm.PackageManager
import shared.SystemInfoMeta

/**
 * Wrapper holding the [PackageManager] of the given [Context].
 */
class PackageManagerHolder(context: Context) {
    companion object {
        /**
         * Runs once, when the class is first used, before any instance exists.
         */
        init {
            SystemInfoMeta()
        }
    }

    /** The underlying [PackageManager]. */
    val packageManager: PackageManager = context.packageManager
}
