package com.calbeza.gen6.util

/**
 * Base for an enum's companion: finds a constant by its code, e.g. OddsFormat.fromCode(2).
 * An unknown code gives null.
 */
open class ByCodeMap<K, V>(private val byCode: Map<K, V>) {
    fun fromCode(code: K): V? = byCode[code]
}
