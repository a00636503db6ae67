/*
 * File-private data record holding a single non-nullable enabledcountries string.
 */
package com.calbeza.optimovemodule

import com.calbeza.gen6.data.DataObject

@DataObject
private data class DortatixPayload(
    val enabledcountries: String
)
