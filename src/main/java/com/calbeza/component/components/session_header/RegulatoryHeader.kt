/*
 * RegulatoryHeader is a header entry that Gson reads from short JSON keys. The string fields are
 * nullable because JSON can carry explicit nulls, and type falls back to LINK_TYPE_UNKNOWN. As a
 * data class, it gets equals, hashCode and copy from these constructor properties.
 */
package com.calbeza.component.components.session_header

import com.calbeza.component.enums.LinkType
import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName

@Parcel
data class RegulatoryHeader(
    @SerializedName("ID") var id: String? = "",
    @SerializedName("T") var title: String? = "",
    @SerializedName("L") var link: String? = "",
    @SerializedName("I") var image: String? = "",
    @SerializedName("TY") var type: LinkType = LinkType.LINK_TYPE_UNKNOWN
)
