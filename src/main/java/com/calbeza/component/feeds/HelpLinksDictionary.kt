/*
 * Holds one help link parsed by Gson from short JSON keys (ID, T, L, TY).
 */
package com.calbeza.component.feeds

import com.calbeza.notabene.Parcel
import com.google.gson.annotations.SerializedName

@Parcel
data class HelpLinksDictionary(
        @SerializedName("ID")
        @JvmField internal var id: String? = null,
        @SerializedName("T")
        @JvmField internal var text: String? = null,
        @SerializedName("L")
        @JvmField internal var url: String? = null,
        @SerializedName("TY")
        @JvmField internal var type: Int? = null
) {

    /**
     * Strips one leading slash, so "/help/faq" becomes "help/faq". URLs without a leading slash,
     * and null, are returned unchanged.
     */
    fun getUrl(): String? {
        return if (url?.startsWith(urlPrefix) == true) {
            url!!.substring(1)
        } else {
            url
        }
    }

    companion object {
        private const val urlPrefix = "/"
    }
}
