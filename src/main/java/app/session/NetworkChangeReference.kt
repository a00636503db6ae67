/*
 * Forwards the boolean network-change flag straight to the receiver's onNetworkChange.
 */
package app.session

import tech.solnovia.sdk.SdkServiceBase

internal class NetworkChangeReference(
private val receiver: SdkServiceBase,
) : TC.EnqueueTask {
    override suspend operator fun invoke(
        data: Boolean,
    ) {
        receiver.onNetworkChange(data)
    }
}
