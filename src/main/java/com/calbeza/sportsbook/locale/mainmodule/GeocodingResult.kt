/*
 * Gson-mapped pair of a check flag and a ttl integer, read from the keys "ck" and "ct".
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.data.DataObject
import com.google.gson.annotations.SerializedName

@DataObject
internal data class GeocodingResult(
    @SerializedName(value="ck")
    var check: Boolean,
    @SerializedName(value="ct")
    var ttl: Int
)
