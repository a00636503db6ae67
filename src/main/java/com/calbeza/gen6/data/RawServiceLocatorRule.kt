/*
 * Immutable data record of five required strings and one optional string.
 */
package com.calbeza.gen6.data

@DataObject
data class RawServiceLocatorRule(
    val e: String,
    val p: String,
    val t: String,
    val m: String,
    val o: String,
    val q: String?
    )
