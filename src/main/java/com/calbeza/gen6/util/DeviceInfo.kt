package com.calbeza.gen6.util

import android.os.Build
import com.calbeza.gen6.cookies.CookieStore

/**
 * The device as reports describe it: its id (the UQID the cookie store keeps), model and OS.
 */
object DeviceInfo {
    var uqid: String = ""
        private set
    var model: String = ""
        private set
    var osVersion: String = ""
        private set

    /**
     * Reads the values again, e.g. once the device id has been set.
     */
    fun update() {
        uqid = CookieStore.instance.deviceId ?: ""
        model = "${Build.MANUFACTURER} - ${Build.MODEL}"
        osVersion = "Android ${Build.VERSION.RELEASE} SDK ${Build.VERSION.SDK_INT}"
    }
}
