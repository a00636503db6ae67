/*
 * Gson parses the custom URLs response into this; flags may be null.
 */
package com.calbeza.gen6.data

@DataObject
internal data class AppConfigResponse(
    val flags: ArrayList<StemDataCustomURLs>? = null
)
