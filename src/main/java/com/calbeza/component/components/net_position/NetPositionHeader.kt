/*
 * Holds a timer image string that Gson maps from the serialized key "TI", with null as its
 * default.
 */
package com.calbeza.component.components.net_position

import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName

@Parcel
data class NetPositionHeader(

    @JvmField
    @field:SerializedName(value = "TI")
    internal var timerImage: String? = null
)
