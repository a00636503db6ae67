/*
 * A private data class holding one optional Boolean result, which defaults to null.
 */
package com.calbeza.cardstack

private data class ScanCardSupportedPayload(
    var result: Boolean? = null,
)
