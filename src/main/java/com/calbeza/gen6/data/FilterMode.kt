/*
 * String-coded filter modes; the companion is built from a code-to-entry map.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.util.ByCodeMap

enum class FilterMode(val value: String) {

    FILTER_MODE_COUNTRY_GROUP("1"),

    FILTER_MODE_COUNTRY("2"),

    FILTER_MODE_COUNTRY_STATE("3");

    companion object : ByCodeMap<String, FilterMode>(values().associateBy { it.value })
}
