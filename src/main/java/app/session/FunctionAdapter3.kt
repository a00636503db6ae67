package app.session

import model.PcAppRequest
import tech.solnovia.sdk.VerificationSession

class FunctionAdapter3(
    val receiver: Any?,
) : suspend (VerificationSession, PcAppRequest) -> Any? {
    /**
     * The receiver is cast to PcAppClient on every call, so a different receiver throws
     * ClassCastException.
     */
    override suspend fun invoke(session: VerificationSession, request: PcAppRequest): Any? =
        (receiver as PcAppClient).postPcApp(session, request)
}
