package tech.solnovia.sdk

import logging.Loggable
import tech.solnovia.dto.CheckRequestType

/**
 * A deny from denyWith has only the status, the one error, interval 0 and FORCE set; request id,
 * token and location are null.
 */
@OptIn(SdkInternalAccess::class)
internal object CheckResultUtils : Loggable() {

    /**
     * @return deny including [CheckResponseError], asking for a [CheckRequestType.FORCE] check next
     */
    fun denyWith(error: CheckResponseError): CheckResult =
        CheckResult(
            requestId = null,
            status = CheckResponseStatus.DENIED,
            errors = listOf(error),
            nextCheckInterval = 0,
            nextCheckType = CheckRequestType.FORCE,
            jwt = null,
            userId = null,
            clientId = null,
            country = null,
            state = null,
            latitude = null,
            longitude = null
        )

    /**
     * @return description of the first error, or "No description" if there is none
     */
    fun getFirstErrorDescription(result: CheckResult): String =
        result.errors?.firstOrNull()?.description ?: "No description"
}
