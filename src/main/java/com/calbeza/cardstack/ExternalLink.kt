package com.calbeza.cardstack

import com.calbeza.gen6.data.DataObject

/**
 * Split external link
 */
@DataObject
data class ExternalLink(
    val host: String,
    val path: String,
    val query: String?
)
