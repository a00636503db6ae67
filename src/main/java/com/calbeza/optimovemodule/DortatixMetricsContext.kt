/*
 * Metrics fields for a message send, all nullable strings whose names serve as their serialized
 * keys.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class DortatixMetricsContext(
    var send_id: String? = null,
    var execution_date: String? = null,
    var execution_datetime: String? = null,
    var insertion_time: String? = null,
    var execution_gateway: String? = null
)
