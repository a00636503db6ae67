package com.calbeza.gen6.util

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formatting and parsing in the app's fixed patterns and the device locale.
 */
object DateUtils {

    enum class DateFormatPattern(val pattern: String) {
        DayMonthHoursMins("dd/MM HH:mm"),
        YearMonthDayHoursMinsSeconds("yyyy-MM-dd HH:mm:ss"),
        MembersFullDate("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        MembersFullDateNoMS("yyyy-MM-dd'T'HH:mm:ss")
    }

    fun format(date: Date, pattern: DateFormatPattern): String =
        SimpleDateFormat(pattern.pattern, Locale.US).format(date)

    /**
     * The whole text must match the pattern; anything else gives null.
     */
    fun parseDate(text: String, pattern: DateFormatPattern): Date? = try {
        SimpleDateFormat(pattern.pattern, Locale.US).apply { isLenient = false }.parse(text)
    } catch (e: ParseException) {
        null
    }

    /**
     * The date alone, in the device locale's medium form, e.g. "12 Mar 2024".
     */
    fun formatDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)

    /**
     * Hours and minutes, on the 24-hour clock or with AM/PM.
     */
    fun formatTime(date: Date, use24Hour: Boolean): String =
        SimpleDateFormat(if (use24Hour) "HH:mm" else "h:mm a", Locale.getDefault()).format(date)
}
