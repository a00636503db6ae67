/*
 * Holds an in-app message's optional metrics context and tag list.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class DortatixInAppMessage(
    var dortatixMetricsContext: DortatixMetricsContext? = null,
    var tags: List<String>? = null
)
