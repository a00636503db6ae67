/*
 * Internal data record of three optional fields, all defaulting to null.
 */
package com.calbeza.gen6.data

@DataObject
internal data class StemDataCustomURLs(
    val PD: String? = null,
    val FL: Int? = null,
    val UR: String? = null,
)
