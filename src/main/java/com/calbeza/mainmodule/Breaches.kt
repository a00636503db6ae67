/*
 * Holds a list of breach records, each with a type id, a timestamp string and a flag string, and
 * turns that timestamp into a Date on request.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject
import com.calbeza.gen6.util.DateUtils
import java.util.Date

@DataObject
data class Breaches(var breaches: ArrayList<Breach>) {
    @DataObject
    data class Breach (
        var breachTypeId: Int,
        var breachDateTime: String,
        var isBreachOne: String,
    ) {
        /**
         * Returns null when breachDateTime matches neither pattern, so callers must handle a
         * missing date.
         */
        fun getBreachDate(): Date? {
            // Falls back to the format without milliseconds
            return DateUtils.parseDate(breachDateTime, DateUtils.DateFormatPattern.MembersFullDate)
                ?: DateUtils.parseDate(breachDateTime, DateUtils.DateFormatPattern.MembersFullDateNoMS)
        }
    }
}
