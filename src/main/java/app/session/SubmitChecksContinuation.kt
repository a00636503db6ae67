/*
 * Sends the check payload with idType set to at most two stored GPS entries, ordered by
 * SelectorComparator(1); a null store result gives an empty set.
 */
package app.session

import app.dto.BatchedItems
import sorting.SelectorComparator
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc

private suspend fun LocationDataCollector.submitChecks(appInfoSender: AppInfoSender, checkResponse: blwoharemnnhlolkcakxxbc, outgoingPayload: BatchedItems): Any? {
    val idType = gpsStore.entriesSince(0L)
        ?.sortedWith(SelectorComparator(1))
        ?.take(2)
        ?.toSet()
        .orEmpty()

    return appInfoSender.requestSender.send(checkResponse, outgoingPayload.copy(idType = idType))
}
