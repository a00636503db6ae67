package com.calbeza.gen6.reporting

/**
 * The latest navigation steps, keyed by time, in the order they happened.
 */
object Breadcrumbs {
    val entries = LinkedHashMap<String, String>()
}
