package app.session

import app.dto.BatchedItems
import app.dto.Items
import tech.solnovia.sdk.VerificationSession

class ReferenceDispatcher(
    private val kind: Int,
    private val apiClient: ApiClient
) {

    /**
     * Kind 0 posts Items as GPS and any other kind posts BatchedItems as cell; a mismatched fields
     * type throws ClassCastException.
     */
    suspend operator fun invoke(session: VerificationSession, fields: Any): Any? =
        when (kind) {
        0 -> apiClient.postGps(session, fields as Items)
        else -> apiClient.postCell(session, fields as BatchedItems)
    }
}
