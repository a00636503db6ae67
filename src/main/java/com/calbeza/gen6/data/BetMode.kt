package com.calbeza.gen6.data

/**
 * The bet mode the site configuration sends, kept as sent. An empty code is no mode.
 */
class BetMode private constructor(val code: String) {

    override fun equals(other: Any?): Boolean = other is BetMode && other.code == code

    override fun hashCode(): Int = code.hashCode()

    companion object {
        fun fromCode(code: String): BetMode? = if (code.isEmpty()) null else BetMode(code)
    }
}
