/*
 * Keeps one shared, lazily created list of error texts, each stamped with the current day, month,
 * hour and minute when added.
 */
package com.calbeza.gen6.reporting

import com.calbeza.gen6.util.DateUtils
import java.util.Calendar

class ErrorBuffer {

    companion object {

        private val cache by lazy { createList() }

        private fun createList(): ArrayList<String> = ArrayList()

        private fun getEntries(): ArrayList<String> = cache


        /**
         * Returns a new array, so later adds don't change it.
         */
        fun toArray(): Array<String> = getEntries().toTypedArray()


        fun add(error: String) {
            getEntries().add(DateUtils.format(Calendar.getInstance().time, DateUtils.DateFormatPattern.DayMonthHoursMins) + " " + error)
        }
    }

}
