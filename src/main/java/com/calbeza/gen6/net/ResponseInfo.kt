package com.calbeza.gen6.net

import java.net.URI

/**
 * The final address of a response (after redirects), its status code and its headers.
 */
class ResponseInfo(
    val uri: URI,
    val statusCode: Int,
    val headers: Map<String, List<String>>
)
