/*
 * Time display formats keyed by integer code; the companion is built from a map of each code to
 * its entry, for lookup by code.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.util.ByCodeMap

enum class TimeFormat(val value: Int) {
    HOURS_12_MERIDIEM_AFTER(1),
    HOURS_12_MERIDIEM_BEFORE(2),
    HOURS_24(3);


    companion object : ByCodeMap<Int, TimeFormat>(values().associateBy(TimeFormat::value))
}
