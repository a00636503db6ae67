/*
 * Data object holding an endpoint, an org id and a session id, each mutable and nullable.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.data.DataObject

@DataObject
data class ThreatMatrixPayload(
    var endpoint: String?,
    var orgId: String?,
    var sessionId: String?
)
