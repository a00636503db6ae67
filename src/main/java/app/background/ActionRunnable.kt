/*
 * Runs one deferred task on a receiver fixed when the runnable is built. run casts target to the
 * type that matches kind and calls that type's entry point, so whoever posts it must pair kind and
 * target correctly. A mismatched pair throws a ClassCastException.
 */
package app.background

import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFc1dSDK
import com.calbeza.ashes.Alp
import com.calbeza.gen6.net.TCPSocketTransportMethod
import com.calbeza.geoservicesmodule.AudioSessionInfo
import com.google.android.material.carousel.CarouselLayoutManager

// Runs the task selected by kind on target.
class ActionRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Kind 0 logs the ranging timeout before it finishes the scan. Kinds 1 to 6 each delegate
        // to one type, and any other kind, negatives included, goes to the carousel branch.
        when (kind) {
            0 -> {
                val scanner = target as BeaconScanner
                scanner.logger.log("Beacon ranging timeout", null, null)
                scanner.finishRanging()
            }
            1 -> androidx.activity.j_2.a(target as androidx.activity.j_2)
            2 -> (target as androidx.appcompat.widget.P_2).a()
            3 -> AFa1tSDK.g(target as AFc1dSDK)
            4 -> Alp.runScheduledTask(target as Alp)
            5 -> TCPSocketTransportMethod.runScheduledTask(target as TCPSocketTransportMethod)
            6 -> AudioSessionInfo.runScheduledTask(target as AudioSessionInfo)
            else -> CarouselLayoutManager.a(target as CarouselLayoutManager)
        }
    }
}
