/*
 * Plain mutable holder for request settings; every field except method can be reassigned after
 * construction.
 */
package com.calbeza.mainmodule

internal data class LoaderPayloadOptions(
    val method: String?,
    var data: String?,
    var urlVariables: String?,
    var contentType: String?,
    var timeout: Int?,
    var customRequestHeaders: Map<String, String>?
)
