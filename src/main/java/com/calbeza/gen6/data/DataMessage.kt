package com.calbeza.gen6.data

/**
 * Represents an incoming data message for a topic.
 */

data class DataMessage(
    var topic: String,
) {
    /**
     * All payload fields start null, so readers must check each one before use.
     */
    var operation: DeltaKind? = null
    var snapshotData: AttributeStore? = null
    var updateData: Stem? = null
    var statusData: AttributeKey? = null
    var insertData: AttributeStore? = null

}
