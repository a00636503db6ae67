package app.session

import app.core.DeviceRequest
import tech.solnovia.sdk.VerificationSession

internal class SessionHandlerRef(private val receiver: Any) :
    suspend (VerificationSession, DeviceRequest) -> Any? {

    /**
     * Invokes the function with the specified arguments.
     *
     * @return result of the invocation.
     */
    override suspend fun invoke(p1: VerificationSession, p2: DeviceRequest): Any? {
        // The receiver must be a RequestSender, or every call throws ClassCastException.
        return (receiver as RequestSender)
            .postDeviceInfo(p1, p2)
    }
}
