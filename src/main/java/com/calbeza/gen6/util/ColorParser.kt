package com.calbeza.gen6.util

/**
 * Reads the numbers written in SVG attributes. Each gives null for text that is not a number.
 */
object ColorParser {

    /**
     * A plain number, surrounding spaces ignored: " 1.5 " gives 1.5.
     */
    fun toFloat(value: String): Float? = value.trim().toFloatOrNull()

    /**
     * A length, with a trailing "px" allowed: "24px" gives 24.
     */
    fun parseNumber(value: String): Float? = toFloat(value.trim().removeSuffix("px"))

    /**
     * An opacity as a number or a percentage, kept within 0 to 1: "50%" gives 0.5.
     */
    fun parseOpacity(value: String): Float? {
        val text = value.trim()
        val opacity = if (text.endsWith("%")) toFloat(text.removeSuffix("%"))?.div(100f) else toFloat(text)
        return opacity?.coerceIn(0f, 1f)
    }
}
