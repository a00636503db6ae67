package app.session

import tech.solnovia.sdk.VerificationSession

/**
 * Reference to [AppInfoSender.sendAll] for a session, with its flag left false.
 */
fun CollectorCall(
    receiver: AppInfoSender,
): suspend (VerificationSession) -> Unit {
    // The bound reference leaves sendAll's flag at its default.
    return receiver::sendAll
}
