/*
 * Dispatches a three-argument call to one of three suspend methods chosen by kind. It casts the
 * session, payload or flag, and continuation to the types the target expects, so one class can
 * stand in for several method references.
 */
package app.session

import app.model.DevicePayload
import kotlin.coroutines.Continuation
import tech.solnovia.sdk.VerificationSession

class BridgeFunction3(
    private val kind: Int,
    private val target: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        created: Any?,
        p1: Any?,
        cont: Any?,
    ): Any? =
        when (kind) {
            // Kind 0 and every kind other than 1 both expect an ApiClient target: 0 posts a
            // snapshot, and the others post a check.
            0 ->
                (target as ApiClient).postDeviceSnapshot(
                    created as VerificationSession,
                    p1 as DevicePayload,
                    cont as Continuation<Any?>,
                )

            1 ->
                (target as SessionChecker2).runConnectionCheck(
                    created as VerificationSession,
                    p1 as Boolean,
                    cont as Continuation<Any?>,
                )

            else ->
                (target as ApiClient).postDeviceCheck(
                    created as VerificationSession,
                    p1 as DevicePayload,
                    cont as Continuation<Any?>,
                )
        }
}
